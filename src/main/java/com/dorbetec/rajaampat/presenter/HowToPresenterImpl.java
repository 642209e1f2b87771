/*
 * Presenter for the how-to screen. The constructor only passes the app base and view callback to
 * the base Presenter, and no further behaviour is defined.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.rajaampat.model.viewcallback.HowToFragmentViewCallback;

/**
 * Implementation of {@link HowToPresenter}
 */
public class HowToPresenterImpl extends Presenter<HowToFragmentViewCallback> implements HowToPresenter {

    public HowToPresenterImpl(AppBase appBase, HowToFragmentViewCallback viewCallback) {
        super(appBase, viewCallback);
    }

}
