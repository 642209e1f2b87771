/*
 * Twenty-four void methods through which callers drive an implementer: login-state changes,
 * account, update and alert dialogs, loading indicators, messages, drawer profile text, intent
 * handling and bottom-menu icons. None of them returns a value, so results can only flow back
 * through other paths.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface MainActivityViewCallback {

    void onChangeLoginStatusFragments(String loginStatus);

    void onShowVerifyDeviceDialog(int webviewKey);

    void onShowAlertNeedToSignInSamsungPay();

    void onShowSamsungAccountLoading(boolean isVisible);

    void onTrySignInSamsungAccount();

    void onShowErrorSnackbar();

    void onShowMessage(String message);

    /**
     * The name and email arrive as plain strings, and no null handling is declared here.
     */
    void onChangeProfileOnDrawer(String name, String email);

    void onSamsungAccountLoggedIn();

    void notifyAppsUpdate(boolean isVisible);

    void onShowForcedUpdateDialog();

    void onLoadPromotionResult();

    void onAfterAppMigrate();

    void onRetryProgress();

    void onShowAutoTimeConfigurationAlert();

    void onShowAppUpdateLoading(boolean isVisible);

    void onProccessIntentResult(int simpleLoginStep);

    void onShowAlertNeedToSetupIssuerAccount(String parterName);

    void onTermConditionApplied();

    void onShowAlertSamsungAccountChanged();

    void checkIsSaved();

    void resetReceivedIntent(String homeActionUrl);

    void changeBottomMenuIcon(int menuItem);

    void resetIntentQuickAccess();
}
