/*
 * Presenter for the get-started screen. It marks onboarding as seen before routing home, and
 * pushes the Samsung account email to the view as the login status. It also logs issuer-setup
 * request codes and intents, then forwards them to the main router.
 */
package com.dorbetec.rajaampat.presenter;

import android.content.Intent;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.interactor.SamsungAccountInteractor;
import com.dorbetec.rajaampat.interactor.SamsungAccountInteractorImpl;
import com.dorbetec.rajaampat.model.viewcallback.GetStartedFragmentViewCallback;
import com.dorbetec.rajaampat.router.MainRouter;
import com.dorbetec.rajaampat.router.MainRouterImpl;

import timber.log.Timber;

/**
 * Implementation of {@link GetStartedPresenter}
 */
public class GetStartedPresenterImpl extends Presenter<GetStartedFragmentViewCallback> implements GetStartedPresenter {

    private MainRouter mainRouter;
    private SamsungAccountInteractor samsungAccountInteractor;

    public GetStartedPresenterImpl(AppBase appBase, GetStartedFragmentViewCallback viewCallback) {
        super(appBase, viewCallback);
        mainRouter = Factory.build().router(appBase, MainRouterImpl.class);
        samsungAccountInteractor = Factory.build().interactor(appBase, SamsungAccountInteractorImpl.class);
    }

    @Override
    public void openHomeFragment() {
        // The get-started flag is stored before routing, so it is saved whatever the router does
        // next.
        Preferences.setGetStarted(true);
        mainRouter.openHomeFragment();
    }

    @Override
    public void loadLoginStatus() {
        String samsungAccountEmail = samsungAccountInteractor.getSamsungAccountEmail();

        // The email is passed through unchanged. The view decides between logged-in and logged-out
        // display, including for a null or empty email.
        getView().changeLoginStatus(samsungAccountEmail);
    }

    @Override
    public void openSetupIssuer(int code, Intent data){
        Timber.d("openSetupIssuer code: " + code);
        mainRouter.openIssuerCardSetup(code, data);
    }

}
