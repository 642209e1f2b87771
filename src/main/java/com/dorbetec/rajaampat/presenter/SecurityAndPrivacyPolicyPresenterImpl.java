/*
 * Drives the security and privacy screen through SecurityAndPrivacyPolicyRouter and
 * PrivacyPolicyInteractor. loadPrivacyPolicyPage fetches the active policy from the server and
 * opens it with a title from resources. loadDeleteAccountSetting only navigates.
 * checkDeleteAccountVisibility shows the delete-account option exactly when the stored
 * isLogInSamsungPay flag is set.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.interactor.PrivacyPolicyInteractor;
import com.dorbetec.rajaampat.interactor.PrivacyPolicyInteractorImpl;
import com.dorbetec.rajaampat.model.entity.PrivacyPolicy;
import com.dorbetec.rajaampat.model.viewcallback.SecurityAndPrivacyPolicyViewCallback;
import com.dorbetec.rajaampat.router.SecurityAndPrivacyPolicyRouter;
import com.dorbetec.rajaampat.router.SecurityAndPrivacyPolicyRouterImpl;

public class SecurityAndPrivacyPolicyPresenterImpl extends Presenter<SecurityAndPrivacyPolicyViewCallback> implements SecurityAndPrivacyPolicyPresenter {

    private SecurityAndPrivacyPolicyRouter securityAndPrivacyPolicyRouter;
    private PrivacyPolicyInteractor privacyPolicyInteractor;

    public SecurityAndPrivacyPolicyPresenterImpl(AppBase appBase, SecurityAndPrivacyPolicyViewCallback view) {
        super(appBase, view);

        securityAndPrivacyPolicyRouter = Factory.build().router(appBase, SecurityAndPrivacyPolicyRouterImpl.class);
        privacyPolicyInteractor = Factory.build().interactor(appBase, PrivacyPolicyInteractorImpl.class);
    }

    @Override
    public void loadPrivacyPolicyPage() {
        // The title is read from resources through the presenter's context before the network call
        // is made.
        String title = getContext().getString(R.string.privacy_policy_about_capital);

        PrivacyPolicy privacyPolicy = privacyPolicyInteractor.getActivePrivacyPolicyFromServer();

        // The policy body is passed as the router's url argument. When the server returns no
        // active policy, a fixed message text is passed in its place.
        String url = privacyPolicy == null ? "No Active Privacy Policy" : privacyPolicy.getBody();

        securityAndPrivacyPolicyRouter.openPrivacyPolicyScreen(url, title);
    }

    @Override
    public void loadDeleteAccountSetting() {
        securityAndPrivacyPolicyRouter.openDeleteAccountSettingScreen();
    }

    @Override
    public void checkDeleteAccountVisibility() {
        getView().setDeleteAccountOptionVisibility(Preferences.isLogInSamsungPay());
    }
}
