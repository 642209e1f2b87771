/*
 * Handles the two exits from the quick access screen through TermsAndConditionRouter. Opening the
 * main page also stores the terms-agreed flag and calls HintLauncher.requestHintService before
 * navigating; opening the QA page only navigates.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.model.viewcallback.QuickAccessViewCallback;
import com.dorbetec.rajaampat.router.TermsAndConditionRouter;
import com.dorbetec.rajaampat.router.TermsAndConditionRouterImpl;
import com.samsung.android.spay.pay.HintLauncher;

public class QuickAccessPresenterImpl extends Presenter<QuickAccessViewCallback> implements QuickAccessPresenter {

    private TermsAndConditionRouter mTermsConditionRouter;

    public QuickAccessPresenterImpl(AppBase appBase, QuickAccessViewCallback view) {
        super(appBase, view);

        this.mTermsConditionRouter = Factory.build().router(appBase, TermsAndConditionRouterImpl.class);
    }

    @Override
    public void openMainPage() {
        // The flag is stored first, so it is already set when the hint service request and the
        // main screen navigation run.
        Preferences.setHasAgreedTermsCondition(true);
        // The switches were just saved: start or stop the quick access handle to match them.
        HintLauncher.requestHintService(getContext(), true);
        mTermsConditionRouter.openMainScreen();
    }

    @Override
    public void openQAPage() {
        // Unlike openMainPage, this only navigates and writes no preference.
        mTermsConditionRouter.openQAScreen(false);
    }
}
