/*
 * Base for the app's activities. onCreate sets window flags for light system bars and for showing
 * over the lock screen, then calls the initFragments hook and builds the auto-time dialog.
 * onResume and onPause are paired: analytics start and stop, the in-app update listener resumes
 * and pauses, and a connectivity receiver is registered and unregistered, so subclasses that
 * override either must call super. The update listener maps Play Core update availability and
 * install states onto flags in the InAppUpdate singleton and shows or dismisses the install-update
 * notification. On each resume, unless useDefaultCheckTime is false, a non-cancellable dialog
 * sends the user to date settings when automatic time is off.
 */
package com.dorbetec.rajaampat.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.dorbetec.framework.android.base.AppActivity;
import com.dorbetec.library.android.standard.permission.Permission;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.common.DeviceUtil;
import com.dorbetec.rajaampat.common.NetworkChangeListener;
import com.dorbetec.rajaampat.common.notification.InAppUpdate;
import com.dorbetec.rajaampat.common.notification.NotificationUtility;
import com.dorbetec.rajaampat.utility.PermissionUtil;
import com.dorbetec.rajaampat.view.commons.SpayTextView;
import com.dorbetec.rajaampat.view.commons.dialog.SpayDialog;

import java.util.List;

import timber.log.Timber;

public class BaseActivity extends AppActivity implements Permission.PermissionListener {

    /**
     * Subclasses set this to false before onResume to skip the automatic-time check.
     */
    protected boolean useDefaultCheckTime = true;
    /**
     * Built once in onCreate; checkAutoTime relies on it being non-null and not already showing.
     */
    protected SpayDialog autoTimeAlertDialog;

    /**
     * One receiver instance so the unregister in onPause matches the register in onResume.
     */
    private final NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    private InAppUpdate.InAppUpdateStateChangedListener updateChangedListener = new InAppUpdate.InAppUpdateStateChangedListener() {
        @Override
        public void onCheckUpdateState(AppUpdateInfo appUpdateInfo
                , Exception e) {
            // A failed check marks an error and returns before appUpdateInfo is read.
            if (e != null) {
                Commons.logError("BaseActivity InAppUpdate %s", e.getMessage());
                InAppUpdate.getInstance().setGoogleUpdateError(true);
                return;
            }
            Timber.d("alif: onCheckUpdateState updateAvailability %d"
                    , appUpdateInfo.updateAvailability());
            Timber.d("alif: onCheckUpdateState installStatus %d"
                    , appUpdateInfo.installStatus());

            // Cleared first; the UNKNOWN branch below sets the error flag again.
            InAppUpdate.getInstance().setGoogleUpdateError(false);
            switch (appUpdateInfo.updateAvailability()) {
                // Play reports that an update the app started is already in progress, so
                // availability is set and the download is driven again.
                case UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS:
                    InAppUpdate.getInstance().setGoogleUpdateAvailable(true);
                    InAppUpdate.getInstance().downloadUpdate();
                    break;
                // Only records that an update exists; nothing is downloaded here.
                case UpdateAvailability.UPDATE_AVAILABLE:
                    InAppUpdate.getInstance().setGoogleUpdateAvailable(true);
                    break;
                // No update: removes the install notification and clears every progress flag.
                case UpdateAvailability.UPDATE_NOT_AVAILABLE:
                    NotificationUtility.getInstance().dismissInstallUpdate(SamsungPayApplication.getContext());
                    InAppUpdate.getInstance().setGoogleUpdateAvailable(false);
                    InAppUpdate.getInstance().setGoogleUpdateReadyInstall(false);
                    InAppUpdate.getInstance().setGoogleUpdatePending(false);
                    InAppUpdate.getInstance().setGoogleUpdateDownloading(false);
                    break;
                case UpdateAvailability.UNKNOWN: default:
                    InAppUpdate.getInstance().setGoogleUpdateAvailable(false);
                    InAppUpdate.getInstance().setGoogleUpdateReadyInstall(false);
                    InAppUpdate.getInstance().setGoogleUpdateError(true);
                    InAppUpdate.getInstance().setGoogleUpdatePending(false);
                    InAppUpdate.getInstance().setGoogleUpdateDownloading(false);
                    break;
            }

            // Checked after the switch, so a downloaded update is marked ready whatever the
            // availability branch was, e.g. UNKNOWN availability with DOWNLOADED status ends
            // ready=true with error=true.
            if (InstallStatus.DOWNLOADED == appUpdateInfo.installStatus()) {
                InAppUpdate.getInstance().setGoogleUpdateReadyInstall(true);
            }
        }

        @Override
        public void onUpdateStateChanged(InstallState state) {
            Timber.d("alif: onUpdateStateChanged InstallState %d", state.installStatus());
            // Each install-state change during a download or install rewrites the singleton's
            // flags.
            switch (state.installStatus()) {
                case InstallStatus.DOWNLOADED:
                    InAppUpdate.getInstance().setGoogleUpdateAvailable(true);
                    InAppUpdate.getInstance().setGoogleUpdateReadyInstall(true);
                    InAppUpdate.getInstance().setGoogleUpdateError(false);
                    InAppUpdate.getInstance().setGoogleUpdateDownloading(false);
                    InAppUpdate.getInstance().setGoogleUpdatePending(false);
                    // Only this state posts the install-update notification.
                    NotificationUtility.getInstance().showInstallUpdate(SamsungPayApplication.getContext());
                    break;
                case InstallStatus.DOWNLOADING:
                    InAppUpdate.getInstance().setGoogleUpdateAvailable(true);
                    InAppUpdate.getInstance().setGoogleUpdateReadyInstall(false);
                    InAppUpdate.getInstance().setGoogleUpdateError(false);
                    InAppUpdate.getInstance().setGoogleUpdateDownloading(true);
                    InAppUpdate.getInstance().setGoogleUpdatePending(false);
                    break;
                case InstallStatus.PENDING:
                    InAppUpdate.getInstance().setGoogleUpdateError(false);
                    InAppUpdate.getInstance().setGoogleUpdateDownloading(false);
                    // PENDING leaves the available and ready-to-install flags as they were.
                    InAppUpdate.getInstance().setGoogleUpdatePending(true);
                    break;
                case InstallStatus.INSTALLING:
                case InstallStatus.INSTALLED:
                    // Installing and installed change no flags.
                    break;
                case InstallStatus.FAILED:
                case InstallStatus.CANCELED:
                    // Failure or cancel leaves the available flag untouched, so the update is
                    // still offered.
                    InAppUpdate.getInstance().setGoogleUpdateReadyInstall(false);
                    InAppUpdate.getInstance().setGoogleUpdateError(true);
                    InAppUpdate.getInstance().setGoogleUpdateDownloading(false);
                    InAppUpdate.getInstance().setGoogleUpdatePending(false);
                    break;
                case InstallStatus.UNKNOWN:
                default:
                    InAppUpdate.getInstance().setGoogleUpdateAvailable(false);
                    InAppUpdate.getInstance().setGoogleUpdateReadyInstall(false);
                    InAppUpdate.getInstance().setGoogleUpdateError(true);
                    InAppUpdate.getInstance().setGoogleUpdatePending(false);
                    InAppUpdate.getInstance().setGoogleUpdateDownloading(false);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Font scale is adjusted before any subclass inflates its views.
        DeviceUtil.adjustFontScale(this);
        final WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());

        //if true, status bar icons are drawn dark
        windowInsetsController.setAppearanceLightStatusBars(true);
        // These flags let the activity draw system bar backgrounds, dismiss the keyguard, turn the
        // screen on and show over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        //light navigation bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        getWindow().setStatusBarColor(getResources().getColor(R.color.notification_bar));

        // Runs after super.onCreate but before a subclass's own setContentView (AboutActivity sets
        // its layout after calling super), so overrides cannot rely on the layout being set.
        initFragments();
        generateAutoTimeAlertDialog();
    }

    public void initFragments() {
        // Do nothing
    }

    /**
     * Matches the exact runtime class, so a subclass of fragmentClass is not returned; null when
     * no attached fragment matches.
     */
    public Fragment getFragment(Class fragmentClass) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.getClass().equals(fragmentClass)) {
                return fragment;
            }
        }
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTool.stop(this);
        InAppUpdate.getInstance().onPause();
        // Must stay balanced with the registration in onResume, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        unregisterReceiver(networkChangeListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTool.start(this);
        if (useDefaultCheckTime) {
            checkAutoTime();
        }
        // The update listener is passed in again on each resume, matching InAppUpdate.onPause in
        // onPause.
        InAppUpdate.getInstance().onResume(this, updateChangedListener);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // From Android 13 the receiver is registered as not exported, so other apps cannot send it
        // broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13
            registerReceiver(networkChangeListener, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(networkChangeListener, filter);
        }

    }

    public void checkGooglePlayUpdate(@AppUpdateType int updateType) {
        // Clears the deeplink error flag before starting a check of the given update type.
        InAppUpdate.getInstance().setDeeplinkError(false);
        InAppUpdate.getInstance().checkUpdate(updateType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPermissionResults(String[] permissions) {
        // Counts as granted only when the number of granted names equals the app's full permission
        // list, e.g. 2 of 3 gives false.
        onPermissionResult(permissions, permissions.length == PermissionUtil.permissionArray.length);
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    protected void onPermissionResult(String[] permissions, boolean granted) {
    }

    @Override
    public void onPermissionShouldShowRationale(String[] deniedPermissions) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (android.R.id.home == id) {
            // The toolbar's home arrow acts as the back button.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void generateAutoTimeAlertDialog() {
        autoTimeAlertDialog = new SpayDialog(this, R.style.SpayBaseDialog);
        autoTimeAlertDialog.setTitle(R.string.device_not_auto_time_and_zone_title);
        autoTimeAlertDialog.setMessage(getString(R.string.device_not_auto_time_and_zone_body));
        // Not cancellable, so back or an outside touch cannot close it; OK opens the system date
        // settings.
        autoTimeAlertDialog.setCancelable(false);
        autoTimeAlertDialog.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
                startActivity(intent, null);
            }
        });
    }

    /**
     * Returns true only when the dialog exists, is not showing and automatic time is on; while the
     * dialog is showing it returns false without re-checking the setting.
     */
    protected boolean checkAutoTime() {
        if (autoTimeAlertDialog != null && !autoTimeAlertDialog.isShowing()) {
            boolean isAutoTime = Commons.checkAutoTimeConfiguration();
            if (!isAutoTime) {
                autoTimeAlertDialog.show();
            }
            return isAutoTime;
        }
        return false;
    }

    /**
     * Needs toolbar and title views in the current layout; the action bar title is blanked so only
     * the custom title view shows text.
     */
    protected void setupActionBar(int titleRes) {

        Toolbar toolbar = findViewById(R.id.toolbar);
        SpayTextView titleView = findViewById(R.id.title);
        titleView.setText(titleRes, Commons.fontSamsungOne700());

        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);

            int resId = R.drawable.icon_back;

            // Replaces the default up arrow with the app's back icon.
            ab.setHomeAsUpIndicator(resId);

            ab.setTitle("");
        }
    }
}
