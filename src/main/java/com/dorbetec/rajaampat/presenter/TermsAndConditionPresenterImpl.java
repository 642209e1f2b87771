/*
 * Forwards actions from the terms-and-conditions view to a router, with each navigation method
 * making a single router call. The router and a privacy-policy interactor come from the framework
 * factory once, in the constructor, and are kept for the presenter's life. Only the privacy-policy
 * action does work of its own. It fetches the active policy through the interactor, falls back to
 * a fixed message when none comes back, and then hands the body and a localized title to the
 * router.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.interactor.PrivacyPolicyInteractor;
import com.dorbetec.rajaampat.interactor.PrivacyPolicyInteractorImpl;
import com.dorbetec.rajaampat.model.entity.PrivacyPolicy;
import com.dorbetec.rajaampat.model.viewcallback.TermsAndConditionViewCallback;
import com.dorbetec.rajaampat.router.TermsAndConditionRouter;
import com.dorbetec.rajaampat.router.TermsAndConditionRouterImpl;

public class TermsAndConditionPresenterImpl extends Presenter<TermsAndConditionViewCallback>
        implements TermsAndConditionPresenter {

    private TermsAndConditionRouter termsConditionRouter;
    private PrivacyPolicyInteractor privacyPolicyInteractor;

    public TermsAndConditionPresenterImpl(AppBase appBase, TermsAndConditionViewCallback viewCallback) {
        super(appBase, viewCallback);
        termsConditionRouter = Factory.build().router(appBase, TermsAndConditionRouterImpl.class);
        privacyPolicyInteractor = Factory.build().interactor(appBase, PrivacyPolicyInteractorImpl.class);
    }

    @Override
    public void openTnCScreen() {
        termsConditionRouter.openTnCScreen();
    }

    @Override
    public void openQAScreen() {
        // The true flag is passed straight through, and its meaning is handled inside the router.
        termsConditionRouter.openQAScreen(true);
    }

    @Override
    public void openMainPage() {
        termsConditionRouter.openMainScreen();
    }

    @Override
    public void openWebPage(String url, String toolbarTitle) {
        termsConditionRouter.openWebScreen(url, toolbarTitle);
    }

    @Override
    public void openPrivacyPolicyPage() {
        String title = getContext().getString(R.string.privacy_policy_about_capital);
        // The policy is fetched again on each call, with nothing cached here. A null result
        // switches the body to the fixed placeholder text, so the router never receives a null
        // body from this method.
        PrivacyPolicy privacyPolicy = privacyPolicyInteractor.getActivePrivacyPolicyFromServer();
        String body;
        if (privacyPolicy == null) {
            body = "No Active Privacy Policy";
        } else {
            body = privacyPolicy.getBody();
        }
        termsConditionRouter.openPrivacyPolicyScreen(body, title);
    }

    @Override
    public void closeApp() {
        termsConditionRouter.closeApp();
    }
}
