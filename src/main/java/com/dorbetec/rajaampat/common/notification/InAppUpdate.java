/*
 * Wraps the Play Core in-app update manager as a process-wide object that one activity at a time
 * attaches to. An activity calls onResume or onResumeNoStatus to take the single callback slot and
 * register for install-state events, and calls onPause to release both. checkUpdate starts an
 * asynchronous info query whose result or failure goes to that callback, and downloadUpdate starts
 * the update flow from the last fetched info. The latest info and install state are cached so
 * onResume can replay them to a newly attached listener. The flag fields are plain state that
 * callers read and write through the accessors.
 */
package com.dorbetec.rajaampat.common.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;

import java.util.HashMap;
import java.util.Map;

public class InAppUpdate {

    /**
     * Created lazily by getInstance on first use; the public constructor can still build separate
     * instances that do not share this state.
     */
    private static InAppUpdate instance;
    /**
     * Request code passed to startUpdateFlowForResult, so the result of the update dialog reaches
     * the hosting activity's onActivityResult under this value.
     */
    public int REQUEST_CODE = 2020;
    /**
     * Last state pushed by the update manager; cleared by each checkUpdate and preferred over
     * availableAppUpdateInfo when getLatestStatus replays.
     */
    private InstallState currentInstallState;
    private InAppUpdateStateChangedListener inAppUpdateStateChangedListener;
    /**
     * Result of the most recent successful info query; null until one completes, and null again
     * from the start of each checkUpdate.
     */
    private AppUpdateInfo availableAppUpdateInfo;
    /**
     * Update type used by downloadUpdate, set only by checkUpdate(int); before that call it holds
     * the int default.
     */
    private int updateType;
    private final AppUpdateManager appUpdateManager;
    /**
     * Activity that launches the Play flow or the store page; null between onPause and the next
     * resume.
     */
    private Activity currentActivity;
    /**
     * True from a fresh info fetch until that info has started a flow, so each fetched info starts
     * at most one flow; while false, downloadUpdate fetches new info instead of reusing the old
     * one.
     */
    private boolean isAppUpdateInfoValid;

    /**
     * These flags change only through their setters, except isDeeplinkError, which deeplinkUpdate
     * also sets when opening the store fails.
     */
    private boolean isGoogleUpdateAvailable;
    private boolean isGoogleUpdateReadyInstall;
    private boolean isGoogleUpdatePending;
    private boolean isGoogleUpdateDownloading;
    private boolean isGoogleUpdateError;
    private boolean isDeeplinkError;

    public static InAppUpdate getInstance() {
        if (instance == null) {
            instance = new InAppUpdate();
        }
        return instance;
    }

    /**
     * Builds the manager from the application context, so it is not tied to any one activity's
     * lifetime.
     */
    public InAppUpdate() {
        Context context = SamsungPayApplication.getContext();
        appUpdateManager = AppUpdateManagerFactory.create(context);
        // The protected constructor does not register this listener; onResume registers it again.
        appUpdateManager.registerListener(installStateUpdatedListener);
    }

    /**
     * Uses the given manager as is; no install-state listener is registered until onResume or
     * onResumeNoStatus runs.
     */
    protected InAppUpdate(AppUpdateManager appUpdateManager) {
        this.appUpdateManager = appUpdateManager;
    }

    /**
     * Success callback for the re-fetch that downloadUpdate starts when the cached info is already
     * spent: it stores the fresh info, marks it usable, and calls downloadUpdate again only if an
     * update is available or already running.
     */
    private final OnSuccessListener<AppUpdateInfo> onRetryUpdateInfo = appUpdateInfo -> {

        availableAppUpdateInfo = appUpdateInfo;
        isAppUpdateInfoValid = true;
        if (appUpdateInfo.updateAvailability()
                == UpdateAvailability.UPDATE_AVAILABLE
                // If an in-app update is already running, resume the update.
                || appUpdateInfo.updateAvailability()
                == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            downloadUpdate();
        }
    };

    /**
     * Caches each pushed install state so a later onResume can replay it, then forwards it to the
     * attached listener if there is one.
     */
    private final InstallStateUpdatedListener installStateUpdatedListener
            = installState -> {

        currentInstallState = installState;
        if (inAppUpdateStateChangedListener != null) {
            inAppUpdateStateChangedListener.onUpdateStateChanged(installState);
        }
    };

    /**
     * Callback an activity supplies: onUpdateStateChanged carries install progress, and
     * onCheckUpdateState carries either fetched info with a null exception or a null info with the
     * failure.
     */
    public interface InAppUpdateStateChangedListener {

        void onUpdateStateChanged(InstallState state);
        void onCheckUpdateState(AppUpdateInfo appUpdateInfo, Exception exception);
    }

    /**
     * Attaches the activity and listener, registers for install events again and immediately
     * replays the cached result, so a returning screen sees the current state without a new query.
     */
    public void onResume(Activity activity, InAppUpdateStateChangedListener listener) {
        currentActivity = activity;
        inAppUpdateStateChangedListener = listener;
        // onPause unregisters it; the manager keeps a set, so registering again is harmless.
        appUpdateManager.registerListener(installStateUpdatedListener);
        getLatestStatus();
    }

    /**
     * Same attachment as onResume but without the replay, for callers that start a fresh
     * checkUpdate right after and would otherwise act first on stale cached data.
     */
    public void onResumeNoStatus(Activity activity, InAppUpdateStateChangedListener listener) {
        currentActivity = activity;
        inAppUpdateStateChangedListener = listener;
        appUpdateManager.registerListener(installStateUpdatedListener);
    }

    /**
     * Detaches so no callback reaches a paused activity; the cached info and install state are
     * kept for the next replay.
     */
    public void onPause() {
        appUpdateManager.unregisterListener(installStateUpdatedListener);
        currentActivity = null;
        inAppUpdateStateChangedListener = null;
    }

    public void checkUpdate(int updateType) {
        this.updateType = updateType;
        checkUpdate();
    }

    /**
     * Clears the cache before querying so getLatestStatus cannot replay results from an earlier
     * check while this one is pending. Both listeners run when the task completes and report to
     * whichever listener is attached at that moment.
     */
    private void checkUpdate() {
        availableAppUpdateInfo = null;
        isAppUpdateInfoValid = false;
        currentInstallState = null;

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(onSuccessListener);
        appUpdateInfoTask.addOnFailureListener(onFailureListener);
    }

    /**
     * Replays at most one cached result, preferring the install state over the info; with no
     * listener attached or nothing cached it does nothing.
     */
    private void getLatestStatus() {
        if (currentInstallState != null && inAppUpdateStateChangedListener != null) {
            inAppUpdateStateChangedListener.onUpdateStateChanged(currentInstallState);
        } else if (availableAppUpdateInfo != null && inAppUpdateStateChangedListener != null) {
            inAppUpdateStateChangedListener.onCheckUpdateState(availableAppUpdateInfo, null);
        }
    }

    private final OnSuccessListener<AppUpdateInfo> onSuccessListener = appUpdateInfo -> {

        availableAppUpdateInfo = appUpdateInfo;
        isAppUpdateInfoValid = true;
        if (inAppUpdateStateChangedListener != null) {
            inAppUpdateStateChangedListener.onCheckUpdateState(appUpdateInfo, null);
        }
    };

    /**
     * Reports the failure to the attached listener; the cache stays cleared from checkUpdate, so a
     * replay delivers nothing until new info or an install state arrives.
     */
    private final OnFailureListener onFailureListener = new OnFailureListener() {
        @Override
        public void onFailure(@NonNull Exception e) {

            if (inAppUpdateStateChangedListener != null) {
                inAppUpdateStateChangedListener.onCheckUpdateState(null, e);
            }
        }
    };

    /**
     * Opens the app's details page, restricted to the Play Store package so no browser handles it.
     * A failure, such as no store app or no attached activity after onPause, is logged and
     * recorded in isDeeplinkError instead of being thrown.
     */
    public void deeplinkUpdate() {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com" +
                    ".samsung.android.rajaampat"));
            intent.setPackage("com.android.vending");
            currentActivity.startActivity(intent);
        } catch (Exception ex) {
            Commons.logError("DeepLinkUpdate %s", ex.getMessage());
            isDeeplinkError = true;
        }
    }

    /**
     * Starts the Play update flow when the cached info allows the chosen type; types it does not
     * allow are ignored without a callback. A usable info is consumed once: the flag is cleared
     * before the flow starts, and a later call fetches fresh info through onRetryUpdateInfo, which
     * calls back here. Any exception, including the one raised when no info has been fetched yet,
     * is logged and reported as onCheckUpdateState(null, error).
     */
    public void downloadUpdate() {

        try {
            if (availableAppUpdateInfo.isUpdateTypeAllowed(updateType)) {

                if (isAppUpdateInfoValid) {
                    // Analytics label: FLEXIBLE becomes soft, and any other type becomes force.
                    String updateTypeName = updateType == AppUpdateType
                            .FLEXIBLE ? "soft" : "force";
                    Map<String, String> eventParams = new HashMap<>();
                    eventParams.put("type", updateTypeName);
                    AnalyticsTool.recordEvent("dlg_inapp_update", eventParams);
                    isAppUpdateInfoValid = false;
                    appUpdateManager.startUpdateFlowForResult(availableAppUpdateInfo
                            , updateType
                            , currentActivity, REQUEST_CODE);

                } else {
                    Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
                    appUpdateInfoTask.addOnSuccessListener(onRetryUpdateInfo);
                }
            }
        } catch (Exception error) {
            Commons.logError("downloadUpdate %s", error.getMessage());
            if (inAppUpdateStateChangedListener != null) {
                inAppUpdateStateChangedListener.onCheckUpdateState(null, error);
            }
        }
    }

    /**
     * Asks the manager to install an update that has finished downloading; within these files it
     * is called only after a DOWNLOADED status.
     */
    public void installUpdate() {
        appUpdateManager.completeUpdate();
    }

    public boolean isGoogleUpdateAvailable() {
        return isGoogleUpdateAvailable;
    }

    public void setGoogleUpdateAvailable(boolean googleUpdateAvailable) {
        isGoogleUpdateAvailable = googleUpdateAvailable;
    }

    public boolean isGoogleUpdateReadyInstall() {
        return isGoogleUpdateReadyInstall;
    }

    public void setGoogleUpdateReadyInstall(boolean googleUpdateReadyInstall) {
        isGoogleUpdateReadyInstall = googleUpdateReadyInstall;
    }

    public boolean isGoogleUpdatePending() {
        return isGoogleUpdatePending;
    }

    public void setGoogleUpdatePending(boolean googleUpdatePending) {
        isGoogleUpdatePending = googleUpdatePending;
    }

    public boolean isGoogleUpdateDownloading() {
        return isGoogleUpdateDownloading;
    }

    public void setGoogleUpdateDownloading(boolean googleUpdateDownloading) {
        isGoogleUpdateDownloading = googleUpdateDownloading;
    }

    public boolean isGoogleUpdateError() {
        return isGoogleUpdateError;
    }

    public void setGoogleUpdateError(boolean googleUpdateError) {
        isGoogleUpdateError = googleUpdateError;
    }

    public boolean isDeeplinkError() {
        return isDeeplinkError;
    }

    public void setDeeplinkError(boolean deeplinkError) {
        isDeeplinkError = deeplinkError;
    }
}
