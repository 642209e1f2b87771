/*
 * Presenter for the notices fragment that only passes the app base and view to the base Presenter
 * constructor and adds no behaviour of its own.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.rajaampat.model.viewcallback.NoticesFragmentViewCallback;

public class NoticesPresenterImpl extends Presenter<NoticesFragmentViewCallback> implements NoticesPresenter {

    public NoticesPresenterImpl(AppBase appBase, NoticesFragmentViewCallback view) {
        super(appBase, view);
    }
}
