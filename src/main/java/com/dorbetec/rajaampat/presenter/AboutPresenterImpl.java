/*
 * Turns actions on the about screen into navigation and view updates. Links for the license and
 * terms pages are built from string resources and the configured API URL and handed to the router,
 * while loadContent gathers app, device and stored email details from Commons and passes them to
 * the view in one call.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.interactor.PrivacyPolicyInteractor;
import com.dorbetec.rajaampat.interactor.PrivacyPolicyInteractorImpl;
import com.dorbetec.rajaampat.model.viewcallback.AboutViewCallback;
import com.dorbetec.rajaampat.router.AboutRouter;
import com.dorbetec.rajaampat.router.AboutRouterImpl;
import com.dorbetec.rajaampat.utility.Configuration;

public class AboutPresenterImpl extends Presenter<AboutViewCallback> implements AboutPresenter {

    /**
     * Both collaborators come from the framework Factory in the constructor, keyed by their
     * implementation class.
     */
    private AboutRouter aboutRouter;
    private PrivacyPolicyInteractor privacyPolicyInteractor;

    public AboutPresenterImpl(AppBase app, AboutViewCallback view) {
        super(app, view);

        this.aboutRouter = (AboutRouter) Factory.build().router(app, AboutRouterImpl.class);
        this.privacyPolicyInteractor = (PrivacyPolicyInteractor) Factory.build().interactor(app, PrivacyPolicyInteractorImpl.class);
    }

    @Override
    public void openWebPage(String title, String url) {

    }

    @Override
    public void loadOpenSourcePage() {
        // Resource lookups go through the presenter's context; note that openWebScreen takes the
        // URL first and the title second.
        String url = getContext().getString(R.string.open_source__license_link);
        String title = getContext().getString(R.string.open_source_license_capital);

        aboutRouter.openWebScreen(url, title);
    }

    @Override
    public void loadSecurityAndPrivacyPolicyPage() {
        aboutRouter.openSecurityAndPrivacyPolicyActivity();
    }

    @Override
    public void loadTermsAndConditionPage() {
        // The terms page sits beside the API root: drop the last 4 characters and append "tnc"
        String rajaapacPrivacyPolicyUrl = Configuration.getInstance().getApiUrl();
        // For example, an API URL ending in "/api/" loses "api/", so appending "tnc" gives a link
        // ending in "/tnc".
        String A = rajaapacPrivacyPolicyUrl.substring(0,rajaapacPrivacyPolicyUrl.length()-4);
        A = A.concat("tnc");

        String title = getContext().getString(R.string.terms_and_condition_capital);

        aboutRouter.openWebScreen(A, title);
    }

    @Override
    public void loadContent() {
        // All three values are read afresh on each call, so the view always gets the current
        // version, model and stored email.
        String version = Commons.getAppVersion();
        String phoneModel = Commons.getPhoneModel();
        String email = Commons.getEmailFromDb();

        getView().onLoadContent(version, phoneModel, email);
    }
}
