/*
 * Finishes account provisioning that was started in a web page. It passes the callback URL to the
 * main interactor while a loading dialog shows, then acts on the integer status it gets back. On
 * success it logs an analytics event, refreshes the card through the main router, and finishes the
 * hosting activity. Statuses 2 and 3 leave the page open and show a binding dialog with a
 * localized title and message.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.GoogleAnalyticsEvent;
import com.dorbetec.rajaampat.common.GoogleAnalyticsTools;
import com.dorbetec.rajaampat.interactor.MainInteractor;
import com.dorbetec.rajaampat.interactor.MainInteractorImpl;
import com.dorbetec.rajaampat.model.viewcallback.WebPageViewCallback;
import com.dorbetec.rajaampat.router.MainRouter;
import com.dorbetec.rajaampat.router.MainRouterImpl;

public class WebPagePresenterImpl extends Presenter<WebPageViewCallback> implements WebPagePresenter {

    private MainInteractor mainInteractor;
    private MainRouter mainRouter;

    public WebPagePresenterImpl(AppBase appBase, WebPageViewCallback callback) {
        super(appBase, callback);
        mainInteractor = Factory.build().interactor(appBase, MainInteractorImpl.class);
        mainRouter = Factory.build().router(appBase, MainRouterImpl.class);
    }

    @Override
    public void provisioningDana(String callbackUrl) {
        int status;
        getView().showLoadingDialog(true);
        status = mainInteractor.provisioningDana(callbackUrl);
        getView().showLoadingDialog(false);
        // 2: binding failed, 3: account already linked to another phone, anything else: success
        switch (status) {
            // Listing default first does not change how the switch matches, since only 2 and 3
            // reach their own cases. Every other value, such as 0, 1 or a negative number, takes
            // this success branch.
            default:
                GoogleAnalyticsTools.logEvent(getContext(), GoogleAnalyticsEvent.DANA_REGISTRATION);
                mainRouter.refreshDanaCard();
                // The activity is finished last, after the card refresh has been requested.
                getAppBase().getBaseActivity().finish();
                break;
            case 2:
                String errorTitle = getContext().getString(R.string.dana_linked_failed);
                String errorMessage = getContext().getString(R.string.dana_linked_failed_subtext);
                getView().showDanaBindingDialog(errorTitle, errorMessage);
                break;
            case 3:
                String errorTitle1 = getContext().getString(R.string.dana_linked_another_phone);
                String errorMessage1 = getContext().getString(R.string.dana_linked_another_phone_subtext);
                getView().showDanaBindingDialog(errorTitle1, errorMessage1);
                break;
        }
    }

}
