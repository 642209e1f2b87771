/*
 * Hosts the main screen: a drawer, a two-tab bottom bar and a set of prebuilt dialogs. Nearly
 * every user action and lifecycle step is forwarded to a MainPresenter, which reports back through
 * the MainActivityViewCallback methods implemented here. The callbacks form a start-up chain:
 * onCreate asks for the terms check, onTermConditionApplied requests the app-migration check,
 * onAfterAppMigrate handles quick-access launch and device support, and a full permission grant
 * passes the stored intent on. The fields receivedIntent, afterSignOut, activityFinishing,
 * currentIssuer and isSaved carry state between these callbacks. Two local broadcast receivers
 * relay force-logout and update events, and every resume asks the server whether to force a wallet
 * migration.
 */
package com.dorbetec.rajaampat.view.activity.mainActivity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.common.notification.InAppUpdate;
import com.dorbetec.rajaampat.common.notification.NotificationUtility;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.datasource.remote.APIClient;
import com.dorbetec.rajaampat.datasource.remote.data.CheckForceMigrateResponse;
import com.dorbetec.rajaampat.datasource.remote.data.SbaasResponseWrapper;
import com.dorbetec.rajaampat.entity.CheckForceMigrateRequest;
import com.dorbetec.rajaampat.model.entity.Version;
import com.dorbetec.rajaampat.model.viewcallback.MainActivityViewCallback;
import com.dorbetec.rajaampat.presenter.MainPresenter;
import com.dorbetec.rajaampat.presenter.MainPresenterImpl;
import com.dorbetec.rajaampat.utility.LocalBroadcastUtil;
import com.dorbetec.rajaampat.utility.PermissionUtil;
import com.dorbetec.rajaampat.utility._Constant;
import com.dorbetec.rajaampat.utility.flag.FlagBank;
import com.dorbetec.rajaampat.utility.fold.SpayFoldAbleCallback;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;
import com.dorbetec.rajaampat.view.activity.BaseActivity;
import com.dorbetec.rajaampat.view.activity.walletMigrationAcitivity.WalletMigrationActivity;
import com.dorbetec.rajaampat.view.commons.SpayFont;
import com.dorbetec.rajaampat.view.commons.SpayInsetsHelper;
import com.dorbetec.rajaampat.view.commons.SpayToast;
import com.dorbetec.rajaampat.view.commons.dialog.ResetAlertDialog;
import com.dorbetec.rajaampat.view.commons.dialog.SpayDialog;
import com.dorbetec.rajaampat.view.fragment.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Implements SpayFoldAbleCallback so that fold-state changes reach onIsFoldAble, which forwards
 * them to whichever of the home and wallet fragments is attached.
 */
public class MainActivity extends BaseActivity implements MainActivityViewCallback, SpayFoldAbleCallback {
    private int openNotification = 1000;
    /**
     * Set once permissions are rejected. From then on onResume skips the presenter's resume
     * handling while the closing dialog is on screen.
     */
    private boolean activityFinishing = false;
    /**
     * Becomes true after a SIGN_OUT result and blocks the account checks in onProccessIntentResult
     * until onTrySignInSamsungAccount clears it.
     */
    private boolean afterSignOut;
    private DrawerLayout mDrawerLayout;
    private NavigationView navigationView;
    private TabLayout bottomTab;
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            Timber.d("onTabSelected: "+tab.getPosition());
            // Position 0 maps to the home menu id and any other position maps to the wallet id, so
            // the presenter receives the same ids as it does from the click overlays.
            int id = tab.getPosition() == 0 ? R.id.menu_home : R.id.menu_wallet;
            mainPresenter.onSelectedBottomMenuItem(id);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };




    private BottomNavigationView.OnNavigationItemSelectedListener bottomMenuItemSelected = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning true lets the navigation view mark the tapped item as selected.
            mainPresenter.onSelectedBottomMenuItem(item.getItemId());
            return true;
        }
    };
    private NavigationView.OnNavigationItemSelectedListener itemMenuDrawerSelected = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // The spam guard reports the tap as consumed without acting on it, which drops rapid
            // repeated taps. The drawer closes only after a real selection.
            if (Commons.isSpamming()) return true;
            mainPresenter.onSelectMenuItem(item.getItemId());
            mDrawerLayout.closeDrawer(Gravity.START);
            return true;
        }
    };
    private FirebaseAnalytics mFirebaseAnalytics;
    private ResetAlertDialog resetSamsungPayDialog;
    private TextView sAccountName;
    private TextView sAccountEmail;
    private View navHeaderView;
    private View navHeaderViewClick;
    /**
     * A header tap opens the account settings and closes the drawer. The listener is attached only
     * while an account email is shown; see onChangeProfileOnDrawer.
     */
    OnClickListener navHeaderViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mainPresenter.openSamsungAccountSetting();
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    };
    /**
     * Holds the launching intent, or the latest one from onNewIntent. The presenter's quick-access
     * and intent handling consume it, and resetReceivedIntent sets it to null once it has been
     * handled.
     */
    private Intent receivedIntent;
    private MainPresenter mainPresenter;
    BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras fall back to version code 0, not forced, and a null model. This
            // receiver is registered only between onResume and onPause.
            int versionCode = intent.getIntExtra(_Constant.getIntentVersionCode(),0);
            boolean forcedUpdate = intent.getBooleanExtra(_Constant.getIntentForcedUpdate(), false);
            String model = intent.getStringExtra(_Constant.getIntentModelType());
            Version v = new Version(versionCode, forcedUpdate, model);
            mainPresenter.checkVersion(v);

        }
    };
    /**
     * Registered in onCreate and unregistered in onDestroy, so force-logout is handled for the
     * whole life of the activity, even while it is in the background.
     */
    BroadcastReceiver forceLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mainPresenter.forceLogout();
        }
    };

    //Dialogs
    private SpayDialog forcedUpdateDialog;
    private SpayDialog samsungAccountChangedDialog;
    private SpayDialog samsungAccountNeedToSignIn;
    private SpayDialog needToSetupIssuerAccountDialog;
    private SpayDialog connectionErrorDialog;
    /**
     * These are built once in initializeDialog and reused. alertDialog is reconfigured for each
     * case by onShowVerifyDeviceDialog, while privacyPolicyDialog is rebuilt every time it is
     * shown.
     */
    private SpayDialog loadingDialog, appUpdateLoadingDialog, alertDialog, privacyPolicyDialog;

    private CoordinatorLayout coordinatorLayout;
    private Snackbar errorSnackbar;

    private String WALLET_FRAGMENT_CURRENT_ISSUER = "current_issuer";
    private String IS_SAVED = "is_saved";
    /**
     * In saved state, an issuer value of 0 means no wallet fragment was attached when the state
     * was saved.
     */
    private int WALLET_FRAGMENT_NOT_VISIBLE = 0;

    /**
     * currentIssuer and isSaved record which tab to reopen after a restore or a card-status
     * launch. checkIsSaved reads isSaved and clears it.
     */
    private int currentIssuer = 0;
    private boolean isSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. Views and dialogs are set up first, and the presenter is built only
        // afterwards, just before its first calls at the end of this method.
        Timber.i("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SpayInsetsHelper.setOnApplyWindowInsetsListener(findViewById(R.id.main_root_view));

        NotificationUtility.getInstance().initNotificationChannel(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The messaging token is stored asynchronously when the instance id arrives. The listener
        // is bound to this activity, so it is removed when the activity stops.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, instanceIdResult -> Preferences.setFCMToken(instanceIdResult.getToken()));

        // Saved card data expires after two days
        Long timestamp = Preferences.getSamsungCardSavedDataTimestamp();
        // Worked number: 172800000 ms = 2 × 24 × 60 × 60 × 1000. Because the timestamp is reset to
        // 0 together with the data, later launches take this branch again and simply clear already
        // empty data.
        if ((new Date().getTime() - timestamp) > 172800000L) {
            Preferences.setSamsungCardSavedData("");
            Preferences.setSamsungCardSavedDataTimestamp(0L);
        }

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                } else {
                    // Disabling this callback before calling onBackPressed makes the dispatcher
                    // skip it and run the default back handling. If it stayed enabled,
                    // onBackPressed would call straight back into this method.
                    setEnabled(false);
                    onBackPressed();
                }
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);

        LocalBroadcastManager.getInstance(this).registerReceiver(forceLogoutReceiver, new IntentFilter(_Constant.getForceLogout()));

        Button btnFold = findViewById(R.id.btn_toggle_fold);
        // The button toggles the fold state for this activity through the application's fold
        // manager.
        btnFold.setOnClickListener(v -> SamsungPayApplication.getFoldManager(this).toggleFold(this)
        );

        coordinatorLayout = findViewById(com.dorbetec.rajaampat.R.id.coordinator_layout);
        mDrawerLayout = findViewById(R.id.main_root_view);
        navigationView = findViewById(R.id.navView);
        navigationView.setNavigationItemSelectedListener(itemMenuDrawerSelected);
        // A null tint list keeps the menu icons in their own drawable colours instead of the
        // navigation view's default tint.
        navigationView.setItemIconTintList(null);
        navHeaderView = navigationView.getHeaderView(0);
        // The clickable area inside header 0 is stored so that onChangeProfileOnDrawer can attach
        // or remove the header listener.
        navHeaderViewClick = navHeaderView.findViewById(R.id.nav_header_root);

        //change font
        sAccountName = navHeaderView.findViewById(R.id.headerName);
        sAccountName.setTypeface(Commons.fontSamsungOne700());
        sAccountEmail = navHeaderView.findViewById(R.id.headerEmail);
        sAccountEmail.setTypeface(Commons.fontSamsungOne400());
        initializeBottomMenu();

        initializeFragments();
        // initializeDialog needs coordinatorLayout, which is found above, to anchor the error
        // snackbar.
        initializeDialog();
        initializeDefaultDrawer();
        setNavigationViewFont();

        receivedIntent = getIntent();

        mainPresenter = Factory.build().presenter(this, MainPresenterImpl.class);
        // Starts the start-up chain, which continues in onTermConditionApplied.
        mainPresenter.verifyTermAndConditionStatus();
        mainPresenter.loadPrivacyPolicy();

        try {
            // With this extra present, isSaved is true and currentIssuer is 1, so checkIsSaved
            // later selects menu_wallet. If reading the extra throws, the defaults stay in place
            // and lead to the home tab.
            boolean isShowDialog = receivedIntent.getBooleanExtra("CHECK_SAMSUNG_CARD_STATUS", false);
            if (isShowDialog) {
                isSaved = true;
                currentIssuer = 1;
            }
        } catch (Exception e) {
            // Keep Empty
        }

    }

    public MainPresenter getMainPresenter() {
        return mainPresenter;
    }

    private void initializeDefaultDrawer() {
        // Makes the first three drawer items visible. The menu must hold at least three items,
        // otherwise getItem throws.
        navigationView.getMenu().getItem(0).setVisible(true);
        navigationView.getMenu().getItem(1).setVisible(true);
        navigationView.getMenu().getItem(2).setVisible(true);
    }

    @Override
    public void onTermConditionApplied() {
        Timber.i("onTermConditionApplied");
        // Continues the start-up chain by asking the presenter for the app-migration check.
        mainPresenter.doAppMigrationCheck();
    }

    @Override
    public void onAfterAppMigrate() {
        // After migration, any quick-access launch carried by receivedIntent is handled first, and
        // device support is checked second.
        mainPresenter.handleQuickAccessLaunch(receivedIntent);
        mainPresenter.verifyDeviceSuppoted();
    }

    @Override
    protected void onResume() {
        Timber.i("onResume");
        // Registering here and unregistering in onPause limits update broadcasts to the foreground
        // and avoids a duplicate registration on each resume.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateBroadcastReceiver, new IntentFilter(_Constant.getUpdateBroadcast()));
        super.onResume();

        // Runs on every resume. Its asynchronous response may move the user away from this
        // activity to the migration screen.
        checkForceMigrate();

        if (!activityFinishing) mainPresenter.handleOnResumeProccess(this);

        mainPresenter.loadPrivacyPolicy();
        Boolean isShow = Preferences.getShouldDisplayPrivacyPolicyDialog();
        // The dialog appears only while the preference flag is set and no policy dialog is already
        // visible. A fresh instance is built each time, so the date and text reflect the current
        // preferences.
        if (isShow && (privacyPolicyDialog == null || !privacyPolicyDialog.isShowing())) {
            initializePrivacyPolicyDialog();
            privacyPolicyDialog.show();
            // The message view is looked up after show(), once the dialog's views exist.
            // LinkMovementMethod is what lets the ClickableSpan inside that view receive taps.
            TextView messageView = privacyPolicyDialog.findViewById(android.R.id.message);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        boolean isLogIn = Preferences.isLogInSamsungPay();
        // When logged in, card status and the override URL are refreshed on every resume.
        // onRestoreInstanceState and onSamsungAccountLoggedIn make the same pair of calls.
        if (isLogIn) {
            mainPresenter.checkSamsungCardBriCardStatus(false);
            mainPresenter.setSamsungCardOverrideUrl();
        }
    }

    @Override
    protected void onPermissionResult(String[] accepted, boolean isAllPermissionGranted) {
        // On rejection, a non-cancelable dialog lists the rejected permissions and its OK button
        // closes the app. On a full grant, the stored intent is handed to the presenter.
        if (!isAllPermissionGranted) {
            activityFinishing = true;
            // The list starts as every requested permission, and the accepted ones are removed
            // from it, so what remains are the rejected ones.
            List<String> rejectedPermissions = new ArrayList<>(Arrays.asList(PermissionUtil.permissionArray));
            rejectedPermissions.removeAll(Arrays.asList(accepted));

            String rejectedPermissionNames = "";

            // Each rejected permission that has a name resource adds a quoted label: none before
            // the first, AND (the and_text string) before the last, and a comma before any other.
            // Example with A, B and C: ' "A"', then ', "B"', then ' AND  "C"', which gives ' "A",
            // "B" AND  "C"'. Permissions without a name entry add nothing but still count toward
            // the index.
            for (int i = 0; i < rejectedPermissions.size(); i++) {
                Integer permission = PermissionUtil.permissionName.get(rejectedPermissions.get(i));
                if (permission != null)
                    rejectedPermissionNames += (i != 0 ? String.format("%s", i == rejectedPermissions.size() - 1 ? " " + getString(R.string.and_text) + " " : ",") : "") + String.format(" \"%s\"", getString(permission));
            }

            new SpayDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(getString(R.string.permission_rejected_message, rejectedPermissionNames))
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mainPresenter.closeApp();
                        }
                    }).show();
        } else {
            Timber.i("onPermissionResult");
            mainPresenter.handleReceivedIntent(receivedIntent);
        }
    }

    @Override
    public void onProccessIntentResult(int result) {
        // The email check and the account-change check both run only for
        // CONTINUE_VERIFY_SAMSUNG_ACCOUNT. Results other than that and SIGN_OUT are ignored.
        if (FlagBank.CONTINUE_VERIFY_SAMSUNG_ACCOUNT == result && !afterSignOut) {
            mainPresenter.checkSamsungAccountEmail();
            mainPresenter.verifySamsungAccountChanged();
        }
        else if (FlagBank.SIGN_OUT == result)
            afterSignOut = true;
    }

    @Override
    public void onSamsungAccountLoggedIn() {
        Timber.d("devA: sbaas id %d", Preferences.getSbaasUserid());

        // Returns before any registration or loading while the stored user id is 0.
        if(Preferences.getSbaasUserid() == 0) return;

        Commons.registerFCMTopicForActiveUser(this);
        // Profile loading is told whether the get-started screen is visible. When that fragment is
        // absent, false is passed.
        GetStartedFragment fragment = (GetStartedFragment) getFragment(GetStartedFragment.class);
        if (fragment != null) {
            mainPresenter.loadLoggedInProfile(fragment.isVisible());
        } else {
            mainPresenter.loadLoggedInProfile(false);
        }
        mainPresenter.loadPromotionAndMessage();
        mainPresenter.checkUpdate(true);
        mainPresenter.checkSamsungCardBriCardStatus(false);
        mainPresenter.setSamsungCardOverrideUrl();

    }

    @Override
    public void onShowMessage(String message) {
        // Toasts are dropped while the error snackbar is on screen, so they do not cover its retry
        // prompt.
        if (this.isSnackbarErrorShown()) {
            return;
        }
        SpayToast.show(message);
    }

    @Override
    public void onShowAutoTimeConfigurationAlert() {
        autoTimeAlertDialog.show();
    }

    @Override
    public void onTrySignInSamsungAccount() {
        this.dismissSnackbarError();
        // Clearing afterSignOut re-enables the checks in onProccessIntentResult before the
        // presenter verifies the login again.
        afterSignOut = false;
        mainPresenter.verifySamsungAccountLoggedIn(true);
    }

    @Override
    public void onRetryProgress() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Every attached BaseFragment is asked to retry, and fragments of other types are skipped.
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onRetryProccess();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult requestCode : " + requestCode + ", resultCode : " + resultCode);
        // For the terms screen, a new presenter is built and the terms check is rerun, which
        // restarts the start-up chain. Any other request code goes to the account result handler,
        // and super runs after either branch.
        if (requestCode == FlagBank.TERMS_CONDITION_REQUEST_CODE) {
            mainPresenter = Factory.build().presenter(this, MainPresenterImpl.class);
            mainPresenter.verifyTermAndConditionStatus();
        } else {

            mainPresenter.samsungAccountActivityResult(requestCode, resultCode, data);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored for later handling by the presenter. getIntent() is not
        // replaced here.
        this.receivedIntent = intent;
    }


    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(forceLogoutReceiver);
        // This pairs with the registration made in onCreate. The app_destroy local broadcast tells
        // other local receivers that this screen is going away.
        LocalBroadcastUtil.sendBroadcast(this, new Intent("app_destroy"));
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onIsFoldAble(SpayFoldDeviceManager.FoldStatus currentFoldStatus) {
        // When both fragments are attached, the wallet label overwrites the home label. When
        // neither is attached, null is recorded as the screen.
        HomeFragment homeFragment = (HomeFragment) getFragment(HomeFragment.class);
        WalletFragment walletFragment = (WalletFragment) getFragment(WalletFragment.class);
        String currentFragment = null;
        if (homeFragment != null) {
            homeFragment.onFoldStatusReceived(currentFoldStatus);
            currentFragment = "screen_home";
        }
        if (walletFragment != null) {
            walletFragment.onFoldStatusReceived(currentFoldStatus);
            currentFragment = "screen_wallet";
        }

        AnalyticsTool.recordFlexModeEvent(currentFoldStatus, currentFragment);
    }

    private void initializePrivacyPolicyDialog() {
        privacyPolicyDialog = new SpayDialog(this, R.style.SpayBaseDialog);
        privacyPolicyDialog.setTitle(getString(R.string.privacy_policy_dialog_title));
        // The stored publish time, in milliseconds, is formatted as day, short month name and
        // four-digit year in the default locale.
        String date = new SimpleDateFormat("dd MMM yyyy").format(new Date(Preferences.getPrivacyPolicyPublishedDate()));
        String message = getString(R.string.privacy_policy_dialog_message, date);
        String policyCapital = getResources().getString(R.string.privacy_policy_capital);

        SpannableString ss = new SpannableString(message);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The spam guard drops rapid taps on the link. A real tap records the analytics
                // event and then opens the policy page.
                if (Commons.isSpamming()) return;
                AnalyticsTool.recordEvent("screen_privacy_policy", true);
                mainPresenter.openPrivacyPolicyPage();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the underline but keeps the default link colour set by super.
                ds.setUnderlineText(false);
            }
        };

        // The span covers the first occurrence of the privacy_policy_capital text in the message.
        // If the message lacks that text, start is -1 and setSpan throws, so the two strings must
        // stay consistent.
        int start = message.indexOf(policyCapital);
        int end = start + policyCapital.length();

        ss.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyPolicyDialog.setMessage(ss);
        privacyPolicyDialog.setPositiveButton(getString(R.string.privacy_policy_dialog_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only this button clears the flag. The dialog cannot be cancelled, and
                        // the back key finishes the activity instead, so the dialog is shown again
                        // on a later resume until it is accepted.
                        Preferences.setShouldDisplayPrivacyPolicyDialog(false);
                        dialog.dismiss();
                    }
                });
        privacyPolicyDialog.setCancelable(false);
        privacyPolicyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every key event, not just back, so no key dismisses the
                // dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) finish();
                return true;
            }
        });
    }

    private void initializeDialog() {
        forcedUpdateDialog = new SpayDialog(this, R.style.SpayBaseDialog);
        forcedUpdateDialog.setTitle(getString(R.string.update_dialog_title));
        forcedUpdateDialog.setMessage(getString(R.string.update_dialog_body));
        // The null listener is replaced in onShow by one set on the Button itself. That bypasses
        // the dialog's auto-dismiss, so tapping Update opens the update screen while the dialog
        // stays up. Later clears all activities.
        forcedUpdateDialog.setPositiveButton(getString(R.string.update), null);
        forcedUpdateDialog.setNegativeButton(getString(R.string.later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SamsungPayApplication.clearAllActivity();
            }
        });
        forcedUpdateDialog.setCancelable(false);
        forcedUpdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) finish();
                return true;
            }
        });
        forcedUpdateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button b = forcedUpdateDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeated taps within the spam window are ignored, so the update screen
                        // is not opened twice.
                        if (Commons.isSpamming()) return;
                        mainPresenter.openUpdateScreen();
                    }
                });
            }
        });

        samsungAccountChangedDialog = new SpayDialog(this, R.style.SpayBaseDialog);
        samsungAccountChangedDialog.setTitle(R.string.samsung_account_changed_title);
        // OK removes the stored account and the last used email and clears the changed flag. The
        // message is filled in at show time by onShowAlertSamsungAccountChanged, before these
        // values are cleared.
        samsungAccountChangedDialog.setPositiveButton(getText(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Commons.deleteSamsungAccountFromDb();
                Preferences.setLastUsedEmail("");
                Preferences.setSamsungAccountChangedOrDeleted(false);
                dialog.dismiss();
            }
        });
        samsungAccountChangedDialog.setCancelable(false);
        samsungAccountChangedDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) finish();
                return true;
            }
        });

        samsungAccountNeedToSignIn = new SpayDialog(this, R.style.SpayBaseDialog);
        samsungAccountNeedToSignIn.setTitle(R.string.sign_in_to_samsung_pay_title);
        samsungAccountNeedToSignIn.setMessage(getString(R.string.sign_in_to_samsung_pay_message));
        samsungAccountNeedToSignIn.setPositiveButton(getText(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        samsungAccountNeedToSignIn.setCancelable(false);

        // Title and message are set for each issuer in onShowAlertNeedToSetupIssuerAccount.
        needToSetupIssuerAccountDialog = new SpayDialog(this, R.style.SpayBaseDialog);
        needToSetupIssuerAccountDialog.setPositiveButton(getText(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Initialize error dialog
        connectionErrorDialog = new SpayDialog(this, R.style.SpayBaseDialog);
        connectionErrorDialog.setTitle(R.string.network_connection_error_title);
        connectionErrorDialog.setMessage(getString(R.string.network_connection_error_body));
        connectionErrorDialog.setPositiveButton(getText(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        loadingDialog = new SpayDialog(this, R.style.SpayBaseDialog);
        // Both loading dialogs cannot be cancelled. They are shown and dismissed only through
        // onShowSamsungAccountLoading and onShowAppUpdateLoading.
        loadingDialog.setView(View.inflate(this, R.layout.loading_layout, null));
        loadingDialog.setCancelable(false);

        appUpdateLoadingDialog = new SpayDialog(this, R.style.SpayBaseDialog);
        appUpdateLoadingDialog.setView(View.inflate(this, R.layout.app_update_loading_layout, null));
        appUpdateLoadingDialog.setCancelable(false);

        alertDialog = new SpayDialog(this, R.style.SpayBaseDialog);

        // The indefinite snackbar stays up until dismissSnackbarError runs or its action is
        // tapped. The action asks the presenter to retry.
        errorSnackbar = Snackbar.make(coordinatorLayout, SpayFont.getSpannableString(R.string.snackbar_error_message), Snackbar.LENGTH_INDEFINITE);
        errorSnackbar.setAction(SpayFont.getSpannableString(R.string.retry_message), new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPresenter.handleRetryProccess();
            }
        });
    }

    private void initializeFragments() {
    }

    private void initializeBottomMenu() {

        bottomTab = findViewById(R.id.bottom_tab);
        bottomTab.setTabGravity(TabLayout.GRAVITY_FILL);
        // The first colour is used for unselected tab text (grey) and the second for selected tab
        // text (black).
        bottomTab.setTabTextColors(Color.parseColor("#808080"), Color.parseColor("#000000"));

        // Reaches into the TabLayout's internal view tree by index (strip, tab view, second child)
        // to get each tab's TextView, so a change in that hierarchy breaks these casts. Each text
        // view is flipped vertically and given its icon as a top drawable.
        TextView tabOne = (TextView)((LinearLayout)((LinearLayout)bottomTab.getChildAt(0)).getChildAt(0)).getChildAt(1);
        tabOne.setScaleY(-1);
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_home, 0, 0);

        TextView tabTwo = (TextView)((LinearLayout)((LinearLayout)bottomTab.getChildAt(0)).getChildAt(1)).getChildAt(1);
        tabTwo.setScaleY(-1);
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_wallet, 0, 0);

        findViewById(R.id.bottomtab_left_click).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlays ignore taps on the tab that is already selected, so the presenter
                // hears only real tab changes.
                if(bottomTab.getSelectedTabPosition() == 0)
                    return;
                mainPresenter.onSelectedBottomMenuItem(R.id.menu_home);
            }
        });
        findViewById(R.id.bottomtab_right_click).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bottomTab.getSelectedTabPosition() == 1)
                    return;
                mainPresenter.onSelectedBottomMenuItem(R.id.menu_wallet);
            }
        });

    }


    private void setNavigationViewFont(){
        Menu m = navigationView.getMenu();
        Typeface typefaceAll = Commons.fontSamsungOne400();

        // Applies the regular-weight font to every drawer menu item. It runs again after
        // onChangeProfileOnDrawer changes item visibility.
        SpayFont.changeFont(m, typefaceAll);

    }

    private void issuerCardPageIsNotMain(MenuItem item) {
        // With a wallet fragment attached, a home tap shows the home-button warning and a wallet
        // tap shows the wallet-button warning. Without that fragment nothing happens.
        WalletFragment walletFragment = (WalletFragment) getFragment(WalletFragment.class);
        if (walletFragment != null) {
            if (item.getItemId() == R.id.menu_home) {
                walletFragment.onShowDialog(FlagBank.DIALOG_ON_HOME_BUTTON_WARNING);
            } else if (item.getItemId() == R.id.menu_wallet) {
                onClickWalletTab(walletFragment);
            }
        }
    }

    private void onClickWalletTab(WalletFragment walletFragment) {
        walletFragment.onShowDialog(FlagBank.DIALOG_ON_WALLET_BUTTON_WARNING);
        Timber.d("onClickWalletTab FLAG_BASE IS SELECTED");
    }

    @Override
    public void changeBottomMenuIcon(int itemId) {
        // Records a btn_nav analytics event with the chosen type and selects tab 0 or 1 to match.
        // Any other id is ignored.
        if(itemId == R.id.menu_home) {
            Timber.d("devA: - changeBottomMenuIcon home");

            Map<String, String> params = new HashMap<>();
            params.put("type", "home");
            AnalyticsTool.recordEvent("btn_nav", params);

            bottomTab.getTabAt(0).select();
        }else if(itemId == R.id.menu_wallet){
            Timber.d("devA: - changeBottomMenuIcon wallet");

            Map<String, String> params = new HashMap<>();
            params.put("type", "wallet");
            AnalyticsTool.recordEvent("btn_nav", params);

            bottomTab.getTabAt(1).select();
        }
    }

    @Override
    public void resetReceivedIntent(String qaDestination) {
        // Drops the stored intent, clears the launching intent's data and, when given, removes the
        // named extra, so the same quick-access destination is not handled again.
        receivedIntent = null;
        getIntent().setData(null);
        if (qaDestination != null)
            getIntent().removeExtra(qaDestination);

        Commons.logApplication("MainActibity resetReceivedIntent");
    }

    @Override
    public void resetIntentQuickAccess() {
        // Removes the tab_dest extra. If a downloaded in-app update is ready, its notification is
        // dismissed and the install starts.
        getIntent().removeExtra("tab_dest");
        if(InAppUpdate.getInstance().isGoogleUpdateReadyInstall()){
            NotificationUtility.getInstance().dismissInstallUpdate(this);
            InAppUpdate.getInstance().installUpdate();
        }
    }

    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);

        // The toggle links the toolbar's navigation button to the drawer. syncState matches its
        // icon to the drawer's current state, and the custom home-as-up indicator then replaces
        // that icon.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        mDrawerToggle.syncState();

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.menu_normal_rev);


    }

    @Override
    public void onShowVerifyDeviceDialog(int flaging) {
        // Every case reuses the single alertDialog and resets its title, message, buttons and key
        // listener before showing it. Unknown flags are only logged.
        switch (flaging) {
            case FlagBank.ROOTED_DEVICE:
                AnalyticsTool.recordEvent("dlg_device_root", true);
                alertDialog.setTitle(R.string.device_root_title);
                alertDialog.setMessage(getString(R.string.device_root_message));
                alertDialog.setPositiveButton(getString(R.string.call), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call. The activity finishes right after.
                        Uri uri = Uri.parse("tel:" + getString(R.string.sein_cs_phone_number));
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                        finish();
                    }
                });
                alertDialog.setCancelable(false);
                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) finish();
                        return true;
                    }
                });
                alertDialog.show();
                break;
            case FlagBank.NOT_SAMSUNG_DEVICE:
                AnalyticsTool.recordEvent("dlg_not_supported_manufacture", true);
                alertDialog.setTitle(R.string.device_not_supported_title);
                alertDialog.setMessage(getString(R.string.device_not_supported_message));
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(getText(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) finish();
                        return true;
                    }
                });
                alertDialog.show();
                break;
            // Unlike the other cases, this one records no analytics event.
            case FlagBank.SAMSUNG_ACCOUNT_SERVICE_OUTDATED:
                alertDialog.setTitle(R.string.device_samsung_account_not_supported_title);
                alertDialog.setMessage(getString(R.string.device_samsung_account_not_supported_message));
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(getText(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) finish();
                        return true;
                    }
                });
                alertDialog.show();
                break;
            case FlagBank.NOT_SUPPORTED_OS:
                AnalyticsTool.recordEvent("dlg_device_not_supported", true);
                alertDialog.setTitle(R.string.os_not_supported_title);
                alertDialog.setMessage(getString(R.string.os_not_supported_message));
                alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system update settings in a new task. Later, by contrast,
                        // removes this whole task rather than only finishing the activity.
                        Intent upgrade_intent = new Intent("android.settings.SYSTEM_UPDATE_SETTINGS");
                        upgrade_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(upgrade_intent);
                        finish();
                    }
                });
                alertDialog.setNegativeButton(getString(R.string.later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAndRemoveTask();
                    }
                });
                alertDialog.setCancelable(false);
                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) finish();
                        return true;
                    }
                });
                alertDialog.show();

                break;
            default:
                Timber.e("wrong flag on verify device");
        }
    }

    @Override
    public void onChangeProfileOnDrawer(String accountName, String accountEmail) {
        final MenuItem item = navigationView.getMenu().getItem(0);
        // Starts from a hidden state: the first menu item, name and email are hidden and the
        // header click is removed. Only a non-empty email brings them back, and the name appears
        // only when both values are non-empty.
        item.setVisible(false);
        sAccountName.setVisibility(View.GONE);
        sAccountEmail.setVisibility(View.GONE);
        navHeaderViewClick.setOnClickListener(null);

        if (!TextUtils.isEmpty(accountEmail)) {
            item.setVisible(true);
            sAccountEmail.setVisibility(View.VISIBLE);
            sAccountEmail.setText(accountEmail);

            if (!TextUtils.isEmpty(accountName)) {
                sAccountName.setVisibility(View.VISIBLE);
                sAccountName.setText(accountName);
            }

            navHeaderViewClick.setOnClickListener(navHeaderViewClickListener);
        }
        initializeDefaultDrawer();
        setNavigationViewFont();
    }

    @Override
    public void onChangeLoginStatusFragments(String status) {

        GetStartedFragment getStartedFragment = (GetStartedFragment) getFragment(GetStartedFragment.class);
        // The status reaches the get-started fragment only if it is attached; otherwise the status
        // is dropped.
        if (getStartedFragment != null) {
            getStartedFragment.changeLoginStatus(status);
        }

    }

    @Override
    public void onShowErrorSnackbar() {
        // The snackbar appears 500 ms later, and only if it is not already on screen when the
        // delay ends. Fonts for the text and the action are applied before each show.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!errorSnackbar.isShown()) {

                    Snackbar.SnackbarLayout snackbarErrorView = (Snackbar.SnackbarLayout) errorSnackbar.getView();
                    TextView tv = snackbarErrorView.findViewById(com.dorbetec.rajaampat.R.id.snackbar_text);
                    tv.setTypeface(Commons.fontNotoSans());

                    TextView tvActionButton = snackbarErrorView.findViewById(com.dorbetec.rajaampat.R.id.snackbar_action);
                    tvActionButton.setTypeface(Commons.fontNotoSans());

                    errorSnackbar.show();
                }
            }
        }, 500L);
    }

    @Override
    public void onShowAlertSamsungAccountChanged() {
        // The isShowing guard stops the dialog from stacking. Showing it also clears the stored
        // intent, so any pending quick-access target is dropped; the two alerts below follow the
        // same pattern.
        if (!samsungAccountChangedDialog.isShowing()) {
            samsungAccountChangedDialog.setMessage(String.format(getString(R.string.samsung_account_changed_message), Preferences.getLastUsedEmail()));
            samsungAccountChangedDialog.show();
            this.resetReceivedIntent(null);
        }
    }

    @Override
    public void onShowAlertNeedToSignInSamsungPay() {
        if (!samsungAccountNeedToSignIn.isShowing()) {
            samsungAccountNeedToSignIn.show();
            this.resetReceivedIntent(null);
        }
    }

    @Override
    public void onShowAlertNeedToSetupIssuerAccount(String issuerCardName) {
        if (!needToSetupIssuerAccountDialog.isShowing()) {
            needToSetupIssuerAccountDialog.setTitle(String.format(getString(R.string.setup_issuer_account_title), issuerCardName));
            needToSetupIssuerAccountDialog.setMessage(String.format(getString(R.string.setup_issuer_account_message), issuerCardName));
            needToSetupIssuerAccountDialog.show();
            this.resetReceivedIntent(null);
        }
    }

    @Override
    public void notifyAppsUpdate(boolean needUpdate) {
        // checkGooglePlayUpdate receives 0 here and 1 from onShowForcedUpdateDialog. The home
        // fragment, if attached, is told the result either way.
        if(needUpdate){
            checkGooglePlayUpdate(0);
        }
        HomeFragment frag = (HomeFragment) getFragment(HomeFragment.class);
        Timber.d("devB home fragment: %s", frag);
        if (frag != null) {
            frag.addAppsUpdateIntoMessagePagerAdapter(needUpdate);
        }
    }

    @Override
    public void onShowForcedUpdateDialog() {
        // The update check runs on every call, but the dialog is shown only when it is not already
        // visible.
        checkGooglePlayUpdate(1);
        if (!forcedUpdateDialog.isShowing()) forcedUpdateDialog.show();
    }

    @Override
    public void onShowSamsungAccountLoading(boolean show) {
        Commons.logSamsungAccount("SA dialog loading exist %b", show);

        if (show) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onShowAppUpdateLoading(boolean show) {
        Timber.d("devA: app update loading %b", show);
        if (show) appUpdateLoadingDialog.show();
        else appUpdateLoadingDialog.dismiss();
    }

    @Override
    public void onLoadPromotionResult() {
        HomeFragment homeFragment = (HomeFragment) getFragment(HomeFragment.class);
        WalletFragment walletFragment = (WalletFragment) getFragment(WalletFragment.class);

        Timber.d("devA mainActivity on promo result, checking null");

        // Missing fragments are replaced by fresh instances, which are not attached here, so both
        // onPromotionResult calls run without a null check.
        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance();
        }

        if (walletFragment == null) {
            walletFragment = WalletFragment.newInstance();
        }

        Timber.d("devA mainActivity on promo result");

        homeFragment.onPromotionResult();
        walletFragment.onPromotionResult();
    }

    public boolean isSnackbarErrorShown() {
        // Returns false until initializeDialog has created the snackbar.
        if (errorSnackbar != null) return errorSnackbar.isShown();

        return false;
    }

    private void dismissSnackbarError() {
        if (errorSnackbar != null) {
            if (errorSnackbar.isShown()) errorSnackbar.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState( Bundle outState) {

        WalletFragment walletFragment = (WalletFragment) getFragment(WalletFragment.class);

        // With a wallet fragment, its current issuer is saved and the state is marked as saved.
        // Without one, the 0 sentinel is stored. An issuer of 0 from the wallet itself cannot be
        // told apart from the sentinel on restore.
        if (walletFragment != null) {
            outState.putInt(WALLET_FRAGMENT_CURRENT_ISSUER, walletFragment.getCurrentIssuer());
            outState.putBoolean(IS_SAVED, true);
        }else{
            outState.putInt(WALLET_FRAGMENT_CURRENT_ISSUER, WALLET_FRAGMENT_NOT_VISIBLE);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState) {

        // A missing key reads as 0, the same as the sentinel. A non-zero issuer restores
        // currentIssuer and isSaved and opens the wallet fragment before super restores the rest.
        int issuer = savedInstanceState.getInt(WALLET_FRAGMENT_CURRENT_ISSUER);

        if (issuer != WALLET_FRAGMENT_NOT_VISIBLE) {
            currentIssuer = issuer;
            isSaved = savedInstanceState.getBoolean(IS_SAVED);

            mainPresenter.openWalletFragment();
        }
        super.onRestoreInstanceState(savedInstanceState);

          // Refreshes the card status and override URL after the restore, the same as onResume
          // does for a logged-in user.
          boolean isLogIn = Preferences.isLogInSamsungPay();
        if (isLogIn) {
            mainPresenter.checkSamsungCardBriCardStatus(false);
            mainPresenter.setSamsungCardOverrideUrl();
        }
    }
    
    @Override
    public void checkIsSaved(){
        // isSaved is consumed once. After a launch with the card-status extra (isSaved true,
        // currentIssuer 1), the first call selects menu_wallet and every later call selects
        // menu_home.
        if (isSaved) {
            isSaved = false;
            if (currentIssuer != 0)
                mainPresenter.onSelectedBottomMenuItem(R.id.menu_wallet);
            else
                mainPresenter.onSelectedBottomMenuItem(R.id.menu_home);
        } else {
            mainPresenter.onSelectedBottomMenuItem(R.id.menu_home);
        }
    }

    /**
     * Force migration sbaas account
     */
    private void checkForceMigrate() {
        CheckForceMigrateRequest request = new CheckForceMigrateRequest();
        request.setDeviceModel(Commons.getPhoneModel());
        // Sends the phone model and enqueues the call asynchronously. The callback runs later,
        // possibly after the activity has paused.
        Call<SbaasResponseWrapper<CheckForceMigrateResponse>> call = APIClient.endpoint().isForceMigrate(request);

        try {
            call.enqueue(new Callback<SbaasResponseWrapper<CheckForceMigrateResponse>>() {
                @Override
                public void onResponse(Call<SbaasResponseWrapper<CheckForceMigrateResponse>> call, Response<SbaasResponseWrapper<CheckForceMigrateResponse>> response) {

                    SbaasResponseWrapper<CheckForceMigrateResponse> body = response.body();

                    // The stored flag changes only when the response carries data. An empty or
                    // error body leaves the previous stored value, and that value still decides
                    // the redirect below.
                    if (body != null && body.data != null) {
                        CheckForceMigrateResponse data = body.data;
                        Preferences.setIsForceMigrate(data.shouldForceMigrate);
                    }

                    if (Preferences.getIsForceMigrate()) {
                        Intent goMigrate = new Intent(MainActivity.this, WalletMigrationActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes the existing task, including
                        // this activity, before the migration screen starts.
                        goMigrate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(goMigrate);
                    }

                }

                @Override
                public void onFailure(Call<SbaasResponseWrapper<CheckForceMigrateResponse>> call, Throwable t) {
                    // On a network failure the stored flag is left untouched and no redirect
                    // happens.
                    Timber.e(t);
                }
            });
        } catch (Exception e) {
            // This catch covers only exceptions thrown while enqueueing. Failures of the request
            // itself arrive in onFailure.
            Timber.e(e);
        }
    }
}
