/*
 * Declares the platform-specific calls the hint code needs, most named after the framework class
 * they wrap; SamsungAPI.getManager supplies the SepManager implementation. Members are plain
 * queries, constant accessors and paired register and unregister calls for desktop mode and
 * process listeners.
 */
package com.samsung.android.spay.pay.fwInterface;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.UserHandle;
import android.view.InputEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

public interface ISamsungInterface {

    void doBoostCPU(Context context);

    void SpenGestureManager_injectInputEvent(Context context, int action, int actionButton, ArrayList<InputEvent> events, IBinder token);

    //android.provider.settings.global
    String Settings_OneHandAnyScreenRunning();

    //android.content.Context
    Intent Context_registerReceiverAsUser(Context context, BroadcastReceiver receiver, UserHandle user, IntentFilter filter, String broadcastPermission, Handler scheduler);

    //android.content.res.Configuration
    boolean Configuration_isFoldableMainDisplay(Configuration conf);

    //android.os.SystemProperties
    String SystemProperties_get(String key);

    //android.os.UserHandle
    int UserHandle_myUserId();
    /**
     * Constant values such as the owner user id and the all-users handle are exposed as methods
     * rather than fields.
     */
    int UserHandle_USER_OWNER();
    UserHandle UserHandle_ALL();
    int UserHandle_getIdentifier(UserHandle userHandle);

    //android.app.ActivityManager
    int ActivityManager_getCurrentUser();
    void ActivityManager_setProcessImportant(ActivityManager am, IBinder token, int pid, boolean isForeground);

    //android.content.Intent
    String Intent_ACTION_USER_SWITCHED();

    //android.app.ActivityManager.RunningTaskInfo
    boolean ActivityManager_isFreeformMode(ActivityManager.RunningTaskInfo taskInfo);

    //android.app.KeyguardManager
    boolean KeyguardManager_isKeyguardShowingAndNotOccluded(KeyguardManager km);

    //android.os.PowerManager
    void PowerManager_semWakeUp(PowerManager pm, String reason);

    //sep.feature.FloatingFeature
    boolean FloatingFeature_getEnableStatus(String featureName);
    boolean FloatingFeature_SEC_FLOATING_FEATURE_SPAY_SUPPORT_SCREENOFF_DELAY_DISABLE();
    float FloatingFeature_SEC_FLOATING_FEATURE_SPAY_CONFIG_SWIPEUP_HEIGHT();
    // Interface for SepDesktopMode
    boolean isDexModeEnabled(Context c, Configuration conf);
    boolean isStatusBarPanelExpand(Context c);

    /**
     * Listeners receive the DEX_* codes declared in OnSepDesktopEventListener; register and
     * unregister come as a pair taking a listener and a context.
     */
    void registerDexModeListener(OnSepDesktopEventListener listener, Context context);
    void unregisterDexModeListener(OnSepDesktopEventListener listener, Context context);

    // Interface for Samsung Process
    void unRegisterProcessListener(Context c);
    void registerProcessListener(Context c, OnProcessMonitorListener listener);

    boolean EmergencyManager_isEmergencyMode(Context context);
    boolean InputMethodManager_isInputMethodShown(InputMethodManager imm, View currentView);

    void WindowManager_updatePrivateFlagNoMoveAnimation(WindowManager.LayoutParams layoutParams, boolean enable);

    /**
     * Each lock check takes a user id; together the three cover the locks that
     * HideFlagConstants.HIDE_LOCK_FMM_RMM_CARRIER_LOCK groups under one bit.
     */
    boolean LockPatternUtil_isRMMLockEnabled(Context context, int userId);
    boolean LockPatternUtil_isFMMLockEnabled(Context context, int userId);
    boolean LockPatternUtil_isCarrierLockPlusEnabled(Context context, int userId);
}
