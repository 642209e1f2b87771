/*
 * Routes the main settings screen to its quick, partner and send-log sub-screens, and signs the
 * user out. Sign-out asks the server first. Only on a 200 status does it wipe local data,
 * unregister the FCM topic and restart the main screen.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.local.RemoverUtil;
import com.dorbetec.rajaampat.interactor.SamsungPayServerInteractor;
import com.dorbetec.rajaampat.interactor.SamsungPayServerInteractorImpl;
import com.dorbetec.rajaampat.model.viewcallback.MainPreferenceCallback;
import com.dorbetec.rajaampat.router.MainPreferenceRouter;
import com.dorbetec.rajaampat.router.MainPreferenceRouterImpl;

public class MainPreferencePresenterImpl extends Presenter<MainPreferenceCallback> implements MainPreferencePresenter {

    private SamsungPayServerInteractor samsungPayServerInteractor;
    private MainPreferenceRouter mainPreferenceRouter;

    public MainPreferencePresenterImpl(AppBase appBase, MainPreferenceCallback viewCallback) {
        super(appBase, viewCallback);
        samsungPayServerInteractor = Factory.build().interactor(appBase, SamsungPayServerInteractorImpl.class);
        mainPreferenceRouter = Factory.build().router(appBase, MainPreferenceRouterImpl.class);
    }

    @Override
    public void openQuickSetting() {
        mainPreferenceRouter.openQuickSettingScreen();
    }

    @Override
    public void openPartnerSetting() {
        mainPreferenceRouter.openPartnerSettingScreen();
    }

    @Override
    public void openSendLogSetting() {
        mainPreferenceRouter.openSendLogSettingScreen();
    }

    @Override
    public void signOut() {
        getView().onShowLoadingDialog(true);
        // The first key of hitSignOut's result is the status code. Any value other than 200 leaves
        // local data in place and shows the reset error toast.
        int code = samsungPayServerInteractor.hitSignOut().keyAt(0);

        if (code == 200) {
            // Local data is removed first, then the FCM topic, and the restart comes last, so the
            // new main screen starts from the cleared state.
            RemoverUtil.removeAllLocalDataWhenLogout(getContext());
            Commons.unregisterFCMTopic();
            mainPreferenceRouter.restartMainScreen();
        } else {
            getView().onShowToastMessage(getContext().getString(R.string.error_reset_samsung_pay));
        }
    }
}
