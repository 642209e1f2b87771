/*
 * Binds the app and the fragment view callback through the Presenter base constructor, and adds no
 * behaviour because its interface declares nothing.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.rajaampat.model.viewcallback.ContactUsFragmentViewCallback;

public class ContactUsPresenterImpl extends Presenter<ContactUsFragmentViewCallback> implements ContactUsPresenter {

    public ContactUsPresenterImpl(AppBase app, ContactUsFragmentViewCallback view) {
        super(app, view);
    }
}
