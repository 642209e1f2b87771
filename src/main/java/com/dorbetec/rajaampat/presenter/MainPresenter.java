/*
 * Contract for the main activity. It covers app migration, Samsung account login and change
 * checks, version and update checks, device support, incoming and quick-access intents, and
 * loading the profile, promotions and messages. It also covers navigation to the main fragments
 * and detail screens, the privacy policy and terms status, and logging out or closing the app. The
 * interface carries @Background, while some methods are marked @Main or @OnMain individually.
 */
package com.dorbetec.rajaampat.presenter;

import android.content.Intent;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.framework.android.annotation.Main;
import com.dorbetec.framework.android.annotation.OnMain;
import com.dorbetec.library.android.standard.permission.Permission;
import com.dorbetec.rajaampat.model.entity.Version;

@Background
public interface MainPresenter {

    void doAppMigrationCheck();

    void verifySamsungAccountLoggedIn();

    /**
     * Overload of verifySamsungAccountLoggedIn that also takes whether a logon dialog is shown.
     */
    void verifySamsungAccountLoggedIn(boolean showLogonDialog);

    void handleRetryProccess();

    void handleOnResumeProccess(Permission.PermissionListener permissionListener);

    void continueSamsungAccountProccess();

    void verifySamsungAccountChanged();

    void checkVersion(Version version);

    void checkUpdate(boolean isShowForceUpdate);

    void verifyDeviceSuppoted();

    void handleReceivedIntent(Intent intent);

    @Main
    void handleQuickAccessLaunch(Intent intent);

    void loadLoggedInProfile(boolean firstTime);

    void loadPromotionAndMessage();

    void openSamsungAccountSetting();

    void openPrivacyPolicyPage();

    void openMessageDetailActivity(long messageId);

    void openPromotionDetailActivity(long promotionId, int messageCode, String source, String tab);

    @OnMain
    void onSelectMenuItem(int rMenuId);

    @OnMain
    void onSelectedBottomMenuItem(int rMenuId);

    void openHomeFragment();

    void openGetstartedFragment();

    void openWalletFragment();

    void openBankCardFragment();

    void openSamsungCardCardFragment();

    void openDanaFragment();

    void loadPrivacyPolicy();

    void setSamsungCardOverrideUrl();

    void checkSamsungCardBriCardStatus(Boolean installed);

    void openUpdateScreen();

    @OnMain
    void verifyTermAndConditionStatus();

    /**
     * Takes resultCode before requestCode, the reverse of the order in Activity.onActivityResult.
     */
    void samsungAccountActivityResult(int resultCode, int requestCode, Intent data);

    @OnMain
    void closeApp();

    void forceLogout();

    void checkSamsungAccountEmail();

}
