/*
 * Acts as the presenter for the main screen: it turns view events, incoming intents and account
 * results into router navigation and interactor calls, and reports outcomes back through the view
 * callback. The constructor builds every router and interactor once. At startup
 * verifyTermAndConditionStatus locks checkDeviceLock, and verifyDeviceSuppoted unlocks it only
 * when the device passes its checks. handleOnResumeProccess is skipped while
 * samsungAccountLoginLock is held, and once right after a cancelled account flow. Account status
 * codes flow through two handlers that decide whether that lock is released.
 * retryableErrorProccess remembers which failed operation the error snackbar's retry should rerun.
 */
package com.dorbetec.rajaampat.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.library.android.standard.permission.Permission;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.common.GoogleAnalyticsEvent;
import com.dorbetec.rajaampat.common.GoogleAnalyticsTools;
import com.dorbetec.rajaampat.common.ProccessLock;
import com.dorbetec.rajaampat.common.notification.NotificationUtility;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.datasource.local.RemoverUtil;
import com.dorbetec.rajaampat.interactor.AppVersionInteractor;
import com.dorbetec.rajaampat.interactor.AppVersionInteractorImpl;
import com.dorbetec.rajaampat.interactor.DanaInteractor;
import com.dorbetec.rajaampat.interactor.DanaInteractorImpl;
import com.dorbetec.rajaampat.interactor.MainInteractor;
import com.dorbetec.rajaampat.interactor.MainInteractorImpl;
import com.dorbetec.rajaampat.interactor.MessageListInteractor;
import com.dorbetec.rajaampat.interactor.MessageListInteractorImpl;
import com.dorbetec.rajaampat.interactor.PrivacyPolicyInteractor;
import com.dorbetec.rajaampat.interactor.PrivacyPolicyInteractorImpl;
import com.dorbetec.rajaampat.interactor.PromotionListInteractor;
import com.dorbetec.rajaampat.interactor.PromotionListInteractorImpl;
import com.dorbetec.rajaampat.interactor.SamsungAccountInteractor;
import com.dorbetec.rajaampat.interactor.SamsungAccountInteractorImpl;
import com.dorbetec.rajaampat.interactor.SamsungPayServerInteractor;
import com.dorbetec.rajaampat.interactor.SamsungPayServerInteractorImpl;
import com.dorbetec.rajaampat.model.entity.DynamicLinkParams;
import com.dorbetec.rajaampat.model.entity.FcmToken;
import com.dorbetec.rajaampat.model.entity.PrivacyPolicy;
import com.dorbetec.rajaampat.model.entity.Promotion;
import com.dorbetec.rajaampat.model.entity.SamsungAccountUser;
import com.dorbetec.rajaampat.model.entity.Version;
import com.dorbetec.rajaampat.model.viewcallback.MainActivityViewCallback;
import com.dorbetec.rajaampat.router.DanaRouter;
import com.dorbetec.rajaampat.router.DanaRouterImpl;
import com.dorbetec.rajaampat.router.MainPreferenceRouter;
import com.dorbetec.rajaampat.router.MainPreferenceRouterImpl;
import com.dorbetec.rajaampat.router.MainRouter;
import com.dorbetec.rajaampat.router.MainRouterImpl;
import com.dorbetec.rajaampat.router.PromotionListRouter;
import com.dorbetec.rajaampat.router.PromotionListRouterImpl;
import com.dorbetec.rajaampat.router.SamsungAccountRouter;
import com.dorbetec.rajaampat.router.SamsungAccountRouterImpl;
import com.dorbetec.rajaampat.router.SecurityAndPrivacyPolicyRouter;
import com.dorbetec.rajaampat.router.SecurityAndPrivacyPolicyRouterImpl;
import com.dorbetec.rajaampat.utility.flag.FlagBank;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class MainPresenterImpl extends Presenter<MainActivityViewCallback> implements MainPresenter {
    private MainInteractor mainInteractor;
    private SamsungAccountInteractor samsungAccountInteractor;
    private PromotionListInteractor promotionListInteractor;
    private MessageListInteractor messageListInteractor;
    private PrivacyPolicyInteractor privacyPolicyInteractor;
    private AppVersionInteractor appVersionInteractor;

    private MainRouter mainRouter;
    private SamsungAccountRouter samsungAccountRouter;
    private SecurityAndPrivacyPolicyRouter securityAndPrivacyPolicyRouter;
    private PromotionListRouter promotionListRouter;
    private MainPreferenceRouter mainPreferenceRouter;
    private DanaInteractor danaInteractor;

    private DanaRouter danaRouter;

    /**
     * Codes stored in retryableErrorProccess so handleRetryProccess knows whether to rerun account
     * verification or the update check.
     */
    private final int SAMSUNG_ACCOUNT_ERROR = 1;
    private final int CHECK_UPDATE_ERROR = 2;

    /**
     * Deep-link issuer state set by setDeepLinkIssuer for qr.spay links; a non-null
     * deepLinkIssuerData changes how the account status handlers react to "need sign in" codes,
     * and resetDeepLinkIssuer clears both fields.
     */
    private int deepLinkIssuerType = FlagBank.DEEPLINK_DEFAULT;
    private String deepLinkIssuerData = null;

    /**
     * Assigned only true, and only by verifyDeviceSuppoted once every device check passes; until
     * then handleOnResumeProccess skips the time check, update check and permission request.
     */
    private boolean deviceAllowed;
    /**
     * Locked by verifyTermAndConditionStatus and released by verifyDeviceSuppoted on success;
     * handleOnResumeProccess also locks and unlocks it around its own body.
     */
    private ProccessLock checkDeviceLock = new ProccessLock();
    /**
     * Held for the duration of an account verification; released by the logged-in and default
     * status branches or by continueSamsungAccountProccess, and while held the resume flow returns
     * early.
     */
    private ProccessLock samsungAccountLoginLock = new ProccessLock();
    /**
     * -1 means there is nothing to retry; otherwise it holds SAMSUNG_ACCOUNT_ERROR or
     * CHECK_UPDATE_ERROR.
     */
    private int retryableErrorProccess = -1;
    /**
     * Set by the default branch of both status handlers and consumed once by
     * isProccessSamsungAccountLoginBuzy, so the resume that follows a cancelled account screen is
     * skipped.
     */
    private boolean isSamsungAccountAfterCancel;
    /**
     * One-shot request to show the sign-in dialog; cleared as soon as the dialog is opened.
     */
    private boolean isSamsungAccountSignInDialog = false;
    /**
     * elapsedRealtime of the last checkUpdate call that went through the spam guard; it starts at
     * 0.
     */
    private long spamTime;

    /**
     * Every collaborator is created through Factory with the same appBase before any view event
     * can reach the presenter.
     */
    public MainPresenterImpl(AppBase appBase, MainActivityViewCallback activityViewCallback) {
        super(appBase, activityViewCallback);
        mainRouter = Factory.build().router(appBase, MainRouterImpl.class);
        securityAndPrivacyPolicyRouter = Factory.build().router(appBase, SecurityAndPrivacyPolicyRouterImpl.class);
        mainInteractor = Factory.build().interactor(appBase, MainInteractorImpl.class);
        samsungAccountInteractor = Factory.build().interactor(appBase, SamsungAccountInteractorImpl.class);
        samsungAccountRouter = Factory.build().router(appBase, SamsungAccountRouterImpl.class);
        promotionListInteractor = Factory.build().interactor(appBase, PromotionListInteractorImpl.class);
        messageListInteractor = Factory.build().interactor(appBase, MessageListInteractorImpl.class);
        privacyPolicyInteractor = Factory.build().interactor(appBase, PrivacyPolicyInteractorImpl.class);
        appVersionInteractor = Factory.build().interactor(appBase, AppVersionInteractorImpl.class);
        promotionListRouter = Factory.build().router(appBase, PromotionListRouterImpl.class);
        mainPreferenceRouter = Factory.build().router(appBase, MainPreferenceRouterImpl.class);
        danaInteractor = Factory.build().interactor(appBase, DanaInteractorImpl.class);
        danaRouter = Factory.build().router(appBase, DanaRouterImpl.class);
    }

    @Override
    public void closeApp() {
        mainRouter.closeApp();
    }

    @Override
    public void verifyTermAndConditionStatus() {
        boolean isAlreadyAgreedTermAndCondition = Preferences.getHasAgreedTermsAndCondition();
        boolean hasSeenQuickAccessGuide = Preferences.getHasSeenQuickAccessGuide();
        if (isAlreadyAgreedTermAndCondition && hasSeenQuickAccessGuide) {
            // The lock is taken before the view is told to continue, and it stays held until
            // verifyDeviceSuppoted accepts the device.
            checkDeviceLock.lock();
            getView().onTermConditionApplied();
        } else {
            mainRouter.openTermAndConditionScreen();
        }
    }

    @Override
    public void onSelectMenuItem(int menuItemId) {
        // Each handled item records its analytics event before navigating; any other id is
        // ignored.
        switch (menuItemId) {
            case R.id.menu_about:
                AnalyticsTool.recordEvent("btn_about", true);
                mainRouter.openAboutFragment();
                break;
            case R.id.menu_contact_us:
                AnalyticsTool.recordEvent("btn_contact_us", true);
                mainRouter.openContactUsFragment();
                break;
            case R.id.menu_settings:
                AnalyticsTool.recordEvent("btn_settings", true);
                mainRouter.openSettingFragment();
                break;
        }
    }

    @Override
    public void onSelectedBottomMenuItem(int menuItemId) {
        String fragmentTag = "";
        switch (menuItemId) {
            case R.id.menu_home:
                if (Preferences.isLogInSamsungPay() && Preferences.isGetStarted()) {
                    fragmentTag = "HOME_TAG";
                } else {
                    fragmentTag = "GETSTARTED_TAG";
                }
                break;
            case R.id.menu_wallet:
                fragmentTag = "WALLET_TAG";
                break;
        }

        if (!fragmentTag.isEmpty()) {
            switch (fragmentTag) {
                case "HOME_TAG":
                    openHomeFragment();
                    break;
                case "WALLET_TAG":
                    openWalletFragment();
                    break;
                case "GETSTARTED_TAG":
                    openGetstartedFragment();
                    break;
            }
        }
    }

    @Override
    public void checkUpdate(boolean definiteClick) {
        if (definiteClick && isSpammingRequest()) {
            return;
        }
        Thread openCheckUpdateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mainRouter.openCheckUpdateService();
            }
        });
        openCheckUpdateThread.start();

        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                mainInteractor.getCscbankBackground();
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                promotionListInteractor.getDefaultPromotionFromServer();
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                checkFcmToken();
            }
        }).start();
    }

    private boolean isSpammingRequest() {
        // Example: calls at 5000 ms and 5600 ms differ by 600, which is under 1000, so the second
        // is spam; a third call at 6700 ms differs by 1100 and is allowed.
        final boolean spam = (SystemClock.elapsedRealtime() - spamTime) < 1000;
        // spamTime is refreshed even when the call is rejected, so taps repeated less than a
        // second apart keep being rejected.
        spamTime = SystemClock.elapsedRealtime();
        return spam;
    }

    private void checkFcmToken() {
        // Reads every row of the token table through a SugarRecord raw query. Rows not marked
        // successful are resent according to the endpoint they last targeted, and rows with any
        // other endpoint value are left alone.
        List<FcmToken> listFcm = SugarRecord.findWithQuery(
            FcmToken.class,
            "SELECT * FROM FCM_TOKEN"
        );
        if (listFcm != null && listFcm.size() > 0) {
            for (FcmToken fcmToken : listFcm) {
                Timber.d(
                    "ari: checkFcmToken %s %s",
                    fcmToken.getEndpointHit(),
                    fcmToken.isSuccess()
                );
                if (!fcmToken.isSuccess()) {
                    // A fresh server interactor on the application context is created for each
                    // unsuccessful row.
                    SamsungPayServerInteractor interactor =
                        new SamsungPayServerInteractorImpl(SamsungPayApplication.getContext());
                    if (TextUtils.equals(
                        "register-message-token",
                        fcmToken.getEndpointHit()
                    )) {
                        interactor.sendFCMToken(fcmToken.getToken());
                    } else if (TextUtils.equals(
                        "update-cards",
                        fcmToken.getEndpointHit()
                    )) {
                        // The card update is resent with an empty card list, so only the token is
                        // carried.
                        interactor.updateCard(
                            new ArrayList<>(),
                            fcmToken.getToken()
                        );
                    }
                }
            }
        } else {
            Timber.d("ari: fcmToken table is null");
        }
    }

    @Override
    public void checkVersion(final Version version) {
        // The status is stored by the interactor and then read back from Preferences, so the
        // branch taken depends on what setUpdateStatusCode persisted rather than on the version
        // argument directly.
        mainInteractor.setUpdateStatusCode(version);
        Timber.d("kiko check version: %s", version.versionCode);
        Timber.d("kiko check update code: %s", Preferences.getUpdateCode());
        if (Preferences.getUpdateCode() == Version.VERSION_CODE_FORCED_UPDATE) {
            getView().onShowForcedUpdateDialog();
        } else if (Preferences.getUpdateCode() == Version.VERSION_CODE_SOFT_UPDATE) {
            getView().notifyAppsUpdate(true);
        } else if (Preferences.getUpdateCode() == Version.VERSION_CODE_UNKNOWN) {
            // An unknown result marks the update check as retryable, so the snackbar's retry calls
            // checkUpdate(false) and bypasses the spam guard; codes matching no branch change
            // nothing.
            retryableErrorProccess = CHECK_UPDATE_ERROR;
            getView().onShowErrorSnackbar();
            getView().notifyAppsUpdate(false);
        } else if (Preferences.getUpdateCode() == Version.VERSION_CODE_NO_UPDATE) {
            getView().notifyAppsUpdate(false);
        }
    }

    @Override
    public void openUpdateScreen() {
        mainRouter.openUpdateScreen();
    }

    @Override
    public void openGetstartedFragment() {
        mainRouter.openGetStartedFragment();
        getView().changeBottomMenuIcon(R.id.menu_home);
    }

    @Override
    public void openHomeFragment() {
        mainRouter.openHomeFragment();
        getView().changeBottomMenuIcon(R.id.menu_home);
    }

    @Override
    public void openWalletFragment() {
        mainRouter.openWalletFragment();
        getView().changeBottomMenuIcon(R.id.menu_wallet);
    }

    @Override
    public void openDanaFragment() {
        getView().changeBottomMenuIcon(R.id.menu_wallet);
        mainRouter.openDanaWalletFragment();
    }

    @Override
    public void openBankCardFragment() {
        getView().changeBottomMenuIcon(R.id.menu_wallet);
        mainRouter.openBankCardWalletFragment();
    }

    @Override
    public void openSamsungCardCardFragment() {
        getView().changeBottomMenuIcon(R.id.menu_wallet);
        mainRouter.openSamsungCardWalletFragment();
        // Opening the card wallet also dismisses its reapply notification, which
        // checkSamsungCardBriCardStatus shows.
        NotificationUtility.getInstance().dismissReapplySamsungCardNotification(getContext());
    }

    /**
     * Decodes the link into a route and data and navigates by route. An undecodable link shows
     * "Invalid link" and returns without resetting the received intent. An unknown route shows the
     * toast, resets the intent and returns without analytics. Every known route ends by recording
     * "Dynamic Link_open" with the route as the page value and then resetting the intent.
     */
    public void handleDynamicLink(String encodedUrlData) {
        String route, data;
        DynamicLinkParams params = parseDynamicLinkData(encodedUrlData);
        if (params == null) {
            getView().onShowMessage("Invalid link");
            return;
        }
        route = params.getRoute();
        data = params.getData();
        Map<String, String> analyticParams = new HashMap<>();

        switch (route.toLowerCase()) {
            case "home":
                if (Preferences.isLogInSamsungPay()) {
                    openHomeFragment();
                } else {
                    openGetstartedFragment();
                }
                break;
            case "wallet":
                openWalletFragment();
                break;
            case "samsung-card":
                openSamsungCardCardFragment();
                break;
            case "e-money":
                // On a device without NFC, an e-money link falls back to the wallet screen.
                if (Commons.isDeviceHasNfc()) {
                    openBankCardFragment();
                } else {
                    openWalletFragment();
                }
                break;
            case "setting":
                mainRouter.openSettingFragment();
                break;
            case "about":
                mainRouter.openAboutFragment();
                break;
            case "contact":
                mainRouter.openContactUsFragment();
                // Renamed only for the analytics page value, after navigation has already used the
                // original route.
                route = "contact us";
                break;
            case "promotion":
                // When not signed in, nothing opens, but the break still records analytics with
                // just the page value.
                if (Preferences.isLogInSamsungPay()) {
                    try {
                        Promotion promotion = promotionListInteractor.getPromotionFromDatabase(Long.parseLong(data));
                        // A missing or invalid promotion is turned into an exception so it lands
                        // in the same catch as a bad id. Example: data "abc" throws
                        // NumberFormatException and shows the toast, and analytics is still
                        // recorded with page "promotion" and no id.
                        if (promotion == null) throw new NullPointerException();
                        if (!promotion.isPromotionValid()) throw new IllegalAccessException();
                        long id = promotion.getId();
                        int type = promotion.getType();
                        String url = promotion.getUrl();
                        String title = promotion.getTitle();
                        analyticParams.put("type", "promotion");
                        analyticParams.put("id", String.valueOf(id));
                        promotionListRouter.openDetailPromotionFromNotification(id, type, url, title);
                    } catch (NullPointerException | NumberFormatException | IllegalAccessException e) {
                        showInvalidLinkToast();
                    }
                }
                break;
            case "message":
                if (Preferences.isLogInSamsungPay()) {
                    try {
                        long id = Long.parseLong(data);
                        // Only messages already stored locally can be opened; anything else is
                        // reported through the invalid-link toast.
                        if (!messageListInteractor.isMessageLocallyAvailable(id)) {
                            throw new IllegalAccessException();
                        }
                        analyticParams.put("id", String.valueOf(id));
                        openMessageDetailActivity(id);
                    } catch (NumberFormatException | IllegalAccessException e) {
                        showInvalidLinkToast();
                    }
                }
                break;
            default:
                showInvalidLinkToast();
                getView().resetReceivedIntent(null);
                return;
        }
        analyticParams.put("page", route);
        AnalyticsTool.recordEvent("Dynamic Link_open", analyticParams);
        getView().resetReceivedIntent(null);
    }

    @Override
    public void openSamsungAccountSetting() {
        mainRouter.openSamsungAccountSetting();
    }

    @Override
    public void loadPromotionAndMessage() {
        promotionListInteractor.getPromotionFromServer();
        messageListInteractor.getMessageListFromServer();
        messageListInteractor.getMessagesDeleted();
        getView().onLoadPromotionResult();
    }

    @Override
    public void loadPrivacyPolicy() {
        privacyPolicyInteractor.getActivePrivacyPolicyFromServer();
    }

    @Override
    public void doAppMigrationCheck() {
        if (appVersionInteractor.isNeedAppMigration()) {
            getView().onShowAppUpdateLoading(true);
            appVersionInteractor.doAppMigration();
            getView().onShowAppUpdateLoading(false);
        }
        getView().onAfterAppMigrate();
    }

    @Override
    public void openMessageDetailActivity(long id) {
        mainRouter.openMessageDetailActivity(id);
    }

    @Override
    public void openPromotionDetailActivity(long promotionId, int promotionType, String promotionUrl, String title) {
        promotionListRouter.openDetailPromotionFromNotification(promotionId, promotionType, promotionUrl, title);
    }

    @Override
    public void openPrivacyPolicyPage() {
        String title = getContext().getString(R.string.privacy_policy_about_capital);
        // The active policy is fetched as part of this call, and a null result is replaced by
        // fixed placeholder text before the screen opens.
        PrivacyPolicy privacyPolicy = privacyPolicyInteractor.getActivePrivacyPolicyFromServer();
        String content = (privacyPolicy == null) ? "No Active Privacy Policy" : privacyPolicy.getBody();
        securityAndPrivacyPolicyRouter.openPrivacyPolicyScreen(content, title);
    }

    @Override
    public void verifyDeviceSuppoted() {
        if (mainInteractor.isDeviceRooted()) {
            getView().onShowVerifyDeviceDialog(FlagBank.ROOTED_DEVICE);
        } else if (!mainInteractor.isSamsungDevice()) {
            getView().onShowVerifyDeviceDialog(FlagBank.NOT_SAMSUNG_DEVICE);
        } else if (!mainInteractor.isOsSupported()) {
            getView().onShowVerifyDeviceDialog(FlagBank.NOT_SUPPORTED_OS);
        } else if (!mainInteractor.isUsingCorrectSamsungAccountPackage()) {
            getView().onShowVerifyDeviceDialog(FlagBank.SAMSUNG_ACCOUNT_SERVICE_OUTDATED);
        } else {
            deviceAllowed = true;
            Timber.i("after verifyDeviceSuppoted");
            checkDeviceLock.unlock();
        }
    }

    @Override
    public void handleOnResumeProccess(final Permission.PermissionListener permissionListener) {
        Timber.i("handleOnResumeProccess");
        if (isProccessSamsungAccountLoginBuzy()) return;
        Timber.i("wait lock handleOnResumeProccess");
        checkDeviceLock.lock();
        Timber.i("run handleOnResumeProccess");

        if (deviceAllowed) {
            Timber.i("isAutoTimeConfiguration");
            boolean isAutoTimeConfiguration = mainInteractor.isAutoTimeConfiguration();
            if (!isAutoTimeConfiguration) getView().onShowAutoTimeConfigurationAlert();
            else {
                Timber.i("checkUpdate");
                checkUpdate(true);
                Timber.i("requestPermission");
                mainInteractor.requestPermission(permissionListener);
            }
        }
        checkDeviceLock.unlock();
    }

    @Override
    public void handleReceivedIntent(Intent intent) {
        if (intent != null && intent.getData() != null) {
            proccessDeeplink(intent);
        } else if (intent != null && intent.getExtras() != null) {
            if (proccessSignOut(intent)) {
                getView().onProccessIntentResult(FlagBank.SIGN_OUT);
                return;
            }
            if (samsungAccountInteractor.isSamsungAccountChanged()) {
                // After an account change, notifications are never opened, and the NFC extra is
                // handled only while the changed-or-deleted preference is unset.
                if (!Preferences.isSamsungAccountChangedOrDeleted()) isNfcIntent(intent);
            } else {
                // Notifications are processed only when the intent is not an NFC one.
                if (!isNfcIntent(intent)) proccessNotification(intent);
            }
        }

        getView().onProccessIntentResult(FlagBank.CONTINUE_VERIFY_SAMSUNG_ACCOUNT);
    }

    @Override
    public void verifySamsungAccountLoggedIn(boolean isSamsungAccountSignInDialog) {
        this.isSamsungAccountSignInDialog = isSamsungAccountSignInDialog;
        settingLog("verify when device signedIn dialog exist %b", isSamsungAccountSignInDialog);
        verifySamsungAccountLoggedIn();
    }

    @Override
    public void verifySamsungAccountLoggedIn() {
        settingLog("verify when device signedIn");
        // A held lock is released first, so the lock is taken fresh for this verification.
        if (samsungAccountLoginLock.isLocked()) {
            settingLog("verify proccess do unlock");
            samsungAccountLoginLock.unlock();
        }
        settingLog("verify proccess do lock");
        samsungAccountLoginLock.lock();
        getView().onShowSamsungAccountLoading(true);

        // The status is obtained and handled in the same call, with the loading indicator already
        // showing.
        int statusCode = samsungAccountInteractor.verifySamsungAccount();
        handleSamsungAccountLoggedInStatus(statusCode);
    }

    /**
     * Maps a status code to UI actions. Only the logged-in branch with a stored user id and the
     * default branch release samsungAccountLoginLock. Every other branch leaves it held until a
     * router result comes back through samsungAccountActivityResult,
     * continueSamsungAccountProccess runs, or a new verification starts.
     */
    private void handleSamsungAccountLoggedInStatus(int statusCode) {
        String statusMessage = getSamsungAccountStatus(statusCode);
        settingLog("handle status %s, action for loggedIn", statusMessage);
        switch (statusCode) {
            case SamsungAccountInteractor.STATUS_ALREADY_LOGGED_IN:
                // A zero stored user id means the account is not yet validated for the app, so
                // validation is requested and the loading indicator stays visible.
                if (Preferences.getSbaasUserid() == 0L) {
                    samsungAccountRouter.requestIdValidation();
                } else {
                    getView().onShowSamsungAccountLoading(false);
                    getView().onSamsungAccountLoggedIn();
                    samsungAccountLoginLock.unlock();
                    settingLog("handle status do unlock");
                }
                break;
            case SamsungAccountInteractor.STATUS_NEED_SIGN_IN_ON_DEVICE:
                // With no pending deep-link data, the dialog opens only if it was requested, and
                // the flag is cleared so it opens once. With pending data, the user is alerted
                // instead and the issuer state is cleared.
                if (deepLinkIssuerData == null) {
                    if (isSamsungAccountSignInDialog) {
                        samsungAccountRouter.openSamsungAccountSignInDialog();
                        isSamsungAccountSignInDialog = false;
                    } else {
                        getView().onShowSamsungAccountLoading(false);
                    }
                }
                if (deepLinkIssuerData != null) {
                    getView().onShowSamsungAccountLoading(false);
                    getView().onShowAlertNeedToSignInSamsungPay();
                    resetDeepLinkIssuer();
                }
                break;
            case SamsungAccountInteractor.STATUS_NEED_SIGN_IN_ON_DEVICE_DELETED:
            case SamsungAccountInteractor.STATUS_NEED_SIGN_IN_ON_APP_CHANGED:
                // A device account that was deleted or changed clears the drawer profile,
                // refreshes the login-status fragments, returns to get-started and removes local
                // data.
                getView().onShowSamsungAccountLoading(false);
                getView().onShowAlertSamsungAccountChanged();
                getView().onChangeProfileOnDrawer(null, null);
                checkSamsungAccountEmail();
                openGetstartedFragment();
                RemoverUtil.removeAllLocalDataWhenLogout(getContext());
                break;
            case SamsungAccountInteractor.STATUS_NEED_SIGN_IN_ON_APP:
                samsungAccountRouter.requestIdValidation();
                break;
            case SamsungAccountInteractor.STATUS_NEED_GET_DATA_ACCOUNT:
                samsungAccountRouter.requestUserDataFromSamsungAccount();
                break;
            case SamsungAccountInteractor.STATUS_SIGN_IN_FALIED:
                // Marks the account check as retryable so the snackbar's retry calls
                // verifySamsungAccountLoggedIn again.
                retryableErrorProccess = SAMSUNG_ACCOUNT_ERROR;
                getView().onShowSamsungAccountLoading(false);
                getView().onShowErrorSnackbar();
                settingLog("show handle status error");
                break;
            default:
                // Any unlisted code, including whatever samsungAccountActivityResult passes after
                // a cancel, releases the lock and flags the next resume to be skipped.
                isSamsungAccountAfterCancel = true;
                getView().onShowSamsungAccountLoading(false);
                samsungAccountLoginLock.unlock();
                settingLog("handle status do unlock");
        }
    }

    @Override
    public void verifySamsungAccountChanged() {
        settingLog("verify when device signedIn");
        if (samsungAccountLoginLock.isLocked()) samsungAccountLoginLock.unlock();
        samsungAccountLoginLock.lock();
        int statusCode = samsungAccountInteractor.verifySamsungAccount();
        handleSamsungAccountChangedStatus(statusCode);
    }

    /**
     * Differs from the logged-in handler in these ways: the need-sign-in codes act only when
     * deep-link data is pending and open no router screen, and already-logged-in does not check
     * the stored user id.
     */
    private void handleSamsungAccountChangedStatus(int statusCode) {
        String statusMessage = getSamsungAccountStatus(statusCode);
        settingLog("handle status %s, action for change status", statusMessage);
        switch (statusCode) {
            case SamsungAccountInteractor.STATUS_NEED_SIGN_IN_ON_DEVICE_DELETED:
            case SamsungAccountInteractor.STATUS_NEED_SIGN_IN_ON_APP_CHANGED:
                getView().onShowSamsungAccountLoading(false);
                getView().onShowAlertSamsungAccountChanged();
                getView().onChangeProfileOnDrawer(null, null);
                openGetstartedFragment();
                checkSamsungAccountEmail();
                RemoverUtil.removeAllLocalDataWhenLogout(getContext());
                break;
            case SamsungAccountInteractor.STATUS_NEED_SIGN_IN_ON_DEVICE:
            case SamsungAccountInteractor.STATUS_NEED_SIGN_IN_ON_APP:
                if (deepLinkIssuerData != null) {
                    getView().onShowSamsungAccountLoading(false);
                    getView().onShowAlertNeedToSignInSamsungPay();
                    resetDeepLinkIssuer();
                }
                break;
            case SamsungAccountInteractor.STATUS_ALREADY_LOGGED_IN:
                getView().onShowSamsungAccountLoading(false);
                getView().onSamsungAccountLoggedIn();
                samsungAccountLoginLock.unlock();
                settingLog("handle status do unlock");
                break;
            case SamsungAccountInteractor.STATUS_SIGN_IN_FALIED:
                retryableErrorProccess = SAMSUNG_ACCOUNT_ERROR;
                getView().onShowSamsungAccountLoading(false);
                getView().onShowErrorSnackbar();
                settingLog("show handle status error");
                break;
            default:
                isSamsungAccountAfterCancel = true;
                getView().onShowSamsungAccountLoading(false);
                samsungAccountLoginLock.unlock();
                settingLog("handle status do unlock");
        }
    }

    /**
     * The URI host selects the action. A missing host returns at once, and an unknown host does
     * nothing.
     */
    private void proccessDeeplink(Intent intent) {
        String data = intent.getData().getQueryParameter("data");
        String explicitDeeplink = intent.getData().getPath();
        String link_host = intent.getData().getHost();
        String link = null;
        if (link_host == null) return;

        switch (link_host) {
            case "wallet.spay":
                openWalletFragment();
                break;
            case "qr.spay":
                // Without a data parameter, a qr.spay link does nothing at all; with one, the
                // issuer is recorded and the wallet screen opens before the QR data is processed.
                if (data != null) {
                    setDeepLinkIssuer(explicitDeeplink, data);
                    openDanaFragment();
                    // The QR data is processed only when a public id is stored. The result string
                    // is either the session-expired marker, a non-empty URL for the web view, or
                    // empty for invalid data.
                    if (!Preferences.getDanaPublicId().isEmpty()) {
                        final String qrResult = danaInteractor.qrDana(data);
                        if (qrResult.equals("dana_session_expired")) {
                            try {
                                // Toasts are posted through the base activity's runOnUiThread; any
                                // exception raised while reaching the activity is printed and
                                // otherwise ignored.
                                getAppBase().getBaseActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        Context context = getContext().getApplicationContext();
                                        if (context != null) {
                                            Toast.makeText(
                                                context,
                                                context.getString(R.string.dana_error_session_expired),
                                                Toast.LENGTH_LONG
                                            ).show();
                                        }
                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            mainRouter.refreshDanaCard();
                        } else if (!qrResult.isEmpty()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("source", "native_camera");
                            GoogleAnalyticsTools.logEvent(
                                getContext(),
                                GoogleAnalyticsEvent.DANA_PAYMENT_PG_OPEN,
                                bundle
                            );
                            danaRouter.openWebView(qrResult, null, "native_camera");
                        } else {
                            try {
                                getAppBase().getBaseActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(
                                            getContext().getApplicationContext(),
                                            "QR Code Invalid",
                                            Toast.LENGTH_LONG
                                        ).show();
                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
                break;
            case "home.spay":
                openHomeFragment();
                break;
            case "app.spay":
            case "app.spay-link.example":
                link = intent
                    .getData()
                    .getQueryParameter("ref");
                // Spaces are turned back into '+', because query decoding turns '+' into spaces
                // and the encoded payload must reach decryption unchanged.
                if (link != null) handleDynamicLink(link.replace(" ", "+"));
                else getView().onShowMessage("Invalid link");
                break;
        }
    }

    /**
     * Dispatches on notification_type case-insensitively, and any non-empty type other than
     * message or promotion is treated as a payment. The extra is reset even when it was absent or
     * empty.
     */
    private void proccessNotification(Intent intent) {
        if (intent.getStringExtra("notification_type") != null && !intent
            .getStringExtra("notification_type")
            .isEmpty()) {
            if (intent
                .getStringExtra("notification_type")
                .equalsIgnoreCase("message")) {
                onClickedMessageNotification(intent);
            } else if (intent
                .getStringExtra("notification_type")
                .equalsIgnoreCase("promotion")) {
                onClickedPromotionNotification(intent);
            } else {
                onClickedPaymentNotification(intent);
            }
        }
        getView().resetReceivedIntent("notification_type");
    }

    @Override
    public void handleQuickAccessLaunch(Intent intent) {
        if (intent == null) return;

        if (intent.getIntExtra("tab_dest", 0) != 0) {
            onSelectedBottomMenuItem(intent.getIntExtra("tab_dest", R.id.menu_home));
            getView().resetIntentQuickAccess();
        } else {
            getView().checkIsSaved();
        }
    }

    @Override
    public void forceLogout() {
        RemoverUtil.removeAllLocalDataWhenLogout(getContext());
        Commons.unregisterFCMTopic();
        mainPreferenceRouter.restartMainScreen();
    }

    /**
     * The sign_out extra is always reset, and the drawer and get-started screen change only when
     * the flag is true.
     */
    private boolean proccessSignOut(Intent intent) {
        boolean isSignOut = intent.getBooleanExtra("sign_out", false);
        if (isSignOut) {
            getView().onChangeProfileOnDrawer(null, null);
            openGetstartedFragment();
        }
        getView().resetReceivedIntent("sign_out");
        return isSignOut;
    }


    /**
     * The NFC tag parcelable is copied into a fresh intent for the issuer card setup screen, and
     * the wallet tab is highlighted. The extra is reset whether or not it was set.
     */
    private boolean isNfcIntent(Intent intent) {
        boolean isNfc = intent.getBooleanExtra("nfc_intent_filter", false);
        if (isNfc) {
            Parcelable tag = intent.getParcelableExtra("nfc_intent_filter_data");
            Intent nfcIntent = new Intent();
            nfcIntent.putExtra("nfc_intent_filter_data", tag);
            mainRouter.openIssuerCardSetup(3, nfcIntent);
            getView().changeBottomMenuIcon(R.id.menu_wallet);
        }
        getView().resetReceivedIntent("nfc_intent_filter");
        return isNfc;
    }

    private void onClickedMessageNotification(Intent params) {
        // -1 is the default for a missing id, and in that case nothing happens. Otherwise the home
        // tab is selected before the message detail opens.
        long notificationId = params.getLongExtra("notificationID", -1);
        if (notificationId != -1) {
            Map<String, String> p = new HashMap<>();
            p.put("action", "open");
            p.put("messages_id", String.valueOf(notificationId));
            AnalyticsTool.recordEvent("notif_message", p);

            onSelectedBottomMenuItem(R.id.menu_home);
            openMessageDetailActivity(notificationId);
        }
    }

    /**
     * Records analytics and selects the home tab, which shows get-started when not signed in. Type
     * "1" opens the promotion detail, "2" and "3" open home, and any other type stays on the tab
     * already selected.
     */
    private void onClickedPromotionNotification(Intent intent) {
        long notificationId = intent.getLongExtra("notificationID", -1);
        if (notificationId != -1) {
            Map<String, String> p = new HashMap<>();
            p.put("action", "open");
            p.put("promotion_id", String.valueOf(notificationId));
            AnalyticsTool.recordEvent("notif_promotion", p);

            onSelectedBottomMenuItem(R.id.menu_home);
            String url = intent.getStringExtra("PROMOTION_DETAIL_URL_EXTRA");
            String title = intent.getStringExtra("PROMOTION_DETAIL_TITLE_EXTRA");
            String typeString = intent.getStringExtra("PROMOTION_DETAIL_TYPE_EXTRA");

            if ("1".equals(typeString)) {
                openPromotionDetailActivity(notificationId, 1, url, title);
            } else if ("2".equals(typeString)) {
                openHomeFragment();
            } else if ("3".equals(typeString)) {
                openHomeFragment();
            }
        }
    }

    private void onClickedPaymentNotification(Intent intent) {
        String paymentIssuer = intent.getStringExtra("payment_issuer");
        String paymentType = intent.getStringExtra("payment_type");
        String msgId = intent.getStringExtra("payment_msg_id");
        String detail = intent.getStringExtra("payment_issuer_detail");
        // Analytics is recorded only when both type and message id are non-empty, but the wallet
        // tab is selected in every case.
        if (!paymentType.isEmpty() && !msgId.isEmpty()) {
            Map<String, String> p = new HashMap<>();
            p.put("action", "open");
            p.put("type", String.valueOf(AnalyticsTool.getNotificationCode(paymentType)));
            p.put("notif_id", msgId);
            p.put("detail", detail);
            AnalyticsTool.recordEvent("notif_payment", p);
        }
        onSelectedBottomMenuItem(R.id.menu_wallet);
        handlePaymentIssuer(paymentIssuer, paymentType);
    }

    private void handlePaymentIssuer(String paymentIssuer, String paymentType) {
        "gopay".equals(paymentIssuer);
    }

    /**
     * The type changes only when the path contains the issuer marker. Otherwise the previous type
     * is kept until resetDeepLinkIssuer runs.
     */
    private void setDeepLinkIssuer(String explicitDeeplink, String data) {
        deepLinkIssuerData = data;
        if (explicitDeeplink.contains("gopay")) {
            deepLinkIssuerType = FlagBank.DEEPLINK_GOPAY;
        }
    }

    private void resetDeepLinkIssuer() {
        deepLinkIssuerData = null;
        deepLinkIssuerType = FlagBank.DEEPLINK_DEFAULT;
    }

    @Override
    public void loadLoggedInProfile(boolean openHomeFragment) {
        if (samsungAccountInteractor.getSamsungAccountOnApp() != null) {
            Preferences.setSamsungAccountEmail(samsungAccountInteractor
                .getSamsungAccountOnApp()
                .getEmail());
        }
        if (openHomeFragment) {
            Preferences.setGetStarted(true);
            openHomeFragment();
        }
        SamsungAccountUser userData = samsungAccountInteractor.getSamsungAccountOnApp();
        if (userData != null) {
            String name = userData.getName();
            String email = userData.getEmail();
            getView().onChangeProfileOnDrawer(name, email);
        }
    }

    @Override
    public void samsungAccountActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("samsungAccountActivityResult:" + requestCode);
        int statusCode = 0;
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == FlagBank.REQUEST_CODE_SAMSUNG_SIGNIN) {
                statusCode = samsungAccountInteractor.handleSamsungAccountSignInProccess(
                    resultCode,
                    data
                );
            } else if (requestCode == FlagBank.REQUEST_ID_VALIDATION) {
                statusCode = samsungAccountInteractor.handleSamsungAccountValidationProccess(
                    resultCode,
                    data
                );
            } else if (requestCode == FlagBank.REQUEST_ID_GET_ACCESSTOKEN) {
                statusCode = samsungAccountInteractor.handleSamsungAccountRequestDataProccess(
                    resultCode,
                    data
                );
            }
        }
        handleSamsungAccountLoggedInStatus(statusCode);
    }

    @Override
    public void handleRetryProccess() {
        // Clears the retry target to -1, then reruns the failed operation.
        final int proccess = retryableErrorProccess;
        resetRetryableStatus(proccess);
        // Because the target is cleared before the rerun, a rerun that fails again sets it anew;
        // with -1 neither branch runs and only onRetryProgress is called.
        if (SAMSUNG_ACCOUNT_ERROR == proccess) verifySamsungAccountLoggedIn();
        else if (CHECK_UPDATE_ERROR == proccess) checkUpdate(false);
        getView().onRetryProgress();
    }

    @Override
    public void continueSamsungAccountProccess() {
        samsungAccountLoginLock.unlock();
    }

    @Override
    public void checkSamsungAccountEmail() {
        getView().onChangeLoginStatusFragments(samsungAccountInteractor.getSamsungAccountEmail());
    }

    /**
     * Clears the target only when it still equals the value passed, leaving a newer target
     * untouched.
     */
    private void resetRetryableStatus(int proccessStatus) {
        if (proccessStatus == retryableErrorProccess) retryableErrorProccess = -1;
    }

    /**
     * The after-cancel flag is one-shot: it makes one call return true and is then cleared, while
     * the lock check does not change any state.
     */
    private boolean isProccessSamsungAccountLoginBuzy() {
        if (isSamsungAccountAfterCancel) {
            settingLog("login proccess need skip OnResume");
            isSamsungAccountAfterCancel = false;
            return true;
        } else if (samsungAccountLoginLock.isLocked()) {
            settingLog("login proccess locked");
            return true;
        }
        return false;
    }

    /**
     * Forwards the format string and arguments unchanged to the shared account logger.
     */
    private static void settingLog(String log, Object ...value) {
        Commons.logSamsungAccount(log, value);
    }

    /**
     * Readable labels for account status codes, used only in log messages; an unlisted code maps
     * to "unknown".
     */
    public static String getSamsungAccountStatus(int status) {
        switch (status) {
            case SamsungAccountInteractor.STATUS_ALREADY_LOGGED_IN:
                return "already signIn/linked";
            case SamsungAccountInteractor.STATUS_NEED_SIGN_IN_ON_DEVICE:
                return "no device signIn";
            case SamsungAccountInteractor.STATUS_NEED_SIGN_IN_ON_DEVICE_DELETED:
                return "device signIn change/deleted";
            case SamsungAccountInteractor.STATUS_NEED_SIGN_IN_ON_APP:
                return "no account linking";
            case SamsungAccountInteractor.STATUS_NEED_SIGN_IN_ON_APP_CHANGED:
                return "account linking changed/delete";
            case SamsungAccountInteractor.STATUS_NEED_GET_DATA_ACCOUNT:
                return "need request access token";
            case SamsungAccountInteractor.STATUS_SIGN_IN_FALIED:
                return "signIn failed";
            default:
                return "unknown";
        }
    }

    private void showInvalidLinkToast() {
        // Uses the localized invalid-link text, unlike the literal "Invalid link" shown for
        // undecodable links.
        getView().onShowMessage(getContext().getString(R.string.error_invalid_deep_link));
    }

    private DynamicLinkParams parseDynamicLinkData(String linkData) {
        // Decryption goes through the Commons helper with a fixed key, and a null result means the
        // link could not be decoded.
        String param = Commons.AESDecryptTemp(linkData, "YOUR_DYNAMIC_LINK_KEY");

        if (param == null) return null;

        Gson gson = new Gson();
        DynamicLinkParams params = null;
        // A JSON parse failure is printed and null is returned, so the caller treats it the same
        // as a failed decryption.
        try {
            params = gson.fromJson(param, DynamicLinkParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Fetches the card status, then refreshes the card screen through the router, and shows the
     * reapply notification on every call.
     */
    @Override public void checkSamsungCardBriCardStatus(Boolean isRequireInput) {
        mainInteractor.getSamsungCardBriCardStatus(isRequireInput);
        mainRouter.refreshSamsungCardStatus();
        NotificationUtility.getInstance().showReapplySamsungCardNotification(getContext());
    }

    /**
     * Delegates the URL configuration fetch to the main interactor and gives the view no callback.
     */
    @Override
    public void setSamsungCardOverrideUrl() {
        mainInteractor.getSamsungCardUrlConfiguration();
    }
}
