/*
 * Unbinds the Dana link through DanaInteractor while a progress indicator is shown. On success it
 * removes the local Dana data through RemoverUtil, logs an analytics event and finishes the
 * activity. The method returns the interactor's result to the caller.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.rajaampat.common.GoogleAnalyticsEvent;
import com.dorbetec.rajaampat.common.GoogleAnalyticsTools;
import com.dorbetec.rajaampat.datasource.local.RemoverUtil;
import com.dorbetec.rajaampat.interactor.DanaInteractor;
import com.dorbetec.rajaampat.interactor.DanaInteractorImpl;
import com.dorbetec.rajaampat.model.viewcallback.PartnerSettingViewCallback;

public class PartnerSettingPresenterImpl extends Presenter<PartnerSettingViewCallback> implements PartnerSettingPresenter {

    private DanaInteractor danaInteractor;

    public PartnerSettingPresenterImpl(AppBase appBase, PartnerSettingViewCallback view) {
        super(appBase, view);

        danaInteractor = Factory.build().interactor(appBase, DanaInteractorImpl.class);
    }

    @Override
    public Boolean unbindDana() {
        // The progress indicator is turned off whatever the result. On failure nothing else
        // touches the view, and false is returned.
        getView().showLoadingProgress(true);

        // The interactor call returns its result directly, so the loading indicator stays visible
        // for the whole call.
        boolean isUnbindSuccess = danaInteractor.unbindDana();
        getView().showLoadingProgress(false);

        if (isUnbindSuccess) {
            // Local Dana data is removed only after the interactor reports success; the analytics
            // event and finishing the activity follow in that order. A failed unbind leaves local
            // state as it was.
            RemoverUtil.removeDana();

            GoogleAnalyticsTools.logEvent(getContext(), GoogleAnalyticsEvent.DANA_UNREGISTER);
            getView().finishActivity();
        }

        return isUnbindSuccess;
    }
}
