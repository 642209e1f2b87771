/*
 * Drives the delete-account settings screen. loadContent pushes the stored name and email to the
 * view, deleteAccount calls the server and branches on the returned status code, and signOut wipes
 * local data and restarts the main screen. A successful delete reuses signOut, so both paths end
 * in the same local cleanup. openSamsungCardCardManagement builds a versioned card-management URL
 * and hands it to the Samsung card router.
 */
package com.dorbetec.rajaampat.presenter;

import android.net.Uri;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.datasource.local.RemoverUtil;
import com.dorbetec.rajaampat.interactor.SamsungPayServerInteractor;
import com.dorbetec.rajaampat.interactor.SamsungPayServerInteractorImpl;
import com.dorbetec.rajaampat.model.viewcallback.DeleteAccountViewCallback;
import com.dorbetec.rajaampat.router.MainPreferenceRouter;
import com.dorbetec.rajaampat.router.MainPreferenceRouterImpl;
import com.dorbetec.rajaampat.router.SamsungCardRouter;
import com.dorbetec.rajaampat.router.SamsungCardRouterImpl;
import com.dorbetec.rajaampat.utility.Configuration;

import timber.log.Timber;

/**
 * Implementation of {@link DeleteAccountSettingPresenter}
 */
public class DeleteAccountSettingPresenterImpl extends Presenter<DeleteAccountViewCallback> implements DeleteAccountSettingPresenter {

    private SamsungPayServerInteractor samsungPayServerInteractor;
    private MainPreferenceRouter mainPreferenceRouter;
    private SamsungCardRouter samsungCardRouter;

    public DeleteAccountSettingPresenterImpl(AppBase appBase, DeleteAccountViewCallback viewCallback) {
        super(appBase, viewCallback);
        samsungPayServerInteractor = new SamsungPayServerInteractorImpl(appBase);
        mainPreferenceRouter = Factory.build().router(appBase, MainPreferenceRouterImpl.class);
        samsungCardRouter = Factory.build().router(appBase, SamsungCardRouterImpl.class);
    }

    @Override
    public void loadContent() {
        String samsungPayName = Commons.getNameFromDb();
        String samsungPayEmainAddress = Commons.getEmailFromDb();

        getView().onLoadContent(samsungPayName, samsungPayEmainAddress);
    }

    @Override
    public void deleteAccount() {
        getView().onShowLoadingDialog(true);
        // The first key of the interactor's result is read as an HTTP-style status. 200 signs out,
        // 400 shows the ineligible dialog, and any other value shows the reset error toast.
        int code = samsungPayServerInteractor.hitDeleteAccount().keyAt(0);
        switch (code) {
            case 200:
                // signOut shows and hides the loading dialog itself, and the hide after the switch
                // then runs a second time.
                signOut();
                break;
            case 400:
                getView().onShowIneligibleDialog(true);
                break;
            default:
                getView().onShowToastMessage(getContext().getString(R.string.error_reset_samsung_pay));
        }

        // This runs after all three cases, so the loading dialog is hidden on every outcome of the
        // switch.
        getView().onShowLoadingDialog(false);
    }

    @Override
    public void openSamsungCardCardManagement() {
        Uri.Builder builder = Uri.parse(Configuration.getInstance().getSamsungCardBriCardCardManagementUrl()).buildUpon();
        // appendQueryParameter adds "v" with the encoded webview version. It joins with ? when the
        // base URL has no query and with & when it already has one.
        builder.appendQueryParameter("v", Preferences.getSamsungCardWebviewVersion());
        samsungCardRouter.openWebView(builder.build().toString(),"");
    }


    @Override
    public void signOut() {
        getView().onShowLoadingDialog(true);

        try {
            // Local data is removed before the FCM topic is unregistered and the main screen is
            // restarted. If any of these three steps throws, the rest are skipped and the reset
            // error toast is shown instead.
            RemoverUtil.removeAllLocalDataWhenLogout(getContext());
            Commons.unregisterFCMTopic();
            mainPreferenceRouter.restartMainScreen();
        } catch (Exception e) {
            Timber.e("e");
            getView().onShowToastMessage(getContext().getString(R.string.error_reset_samsung_pay));
        }

        getView().onShowLoadingDialog(false);

    }
}
