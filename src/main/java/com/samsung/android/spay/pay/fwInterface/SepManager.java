/*
 * Adapts the app's ISamsungInterface calls onto Samsung platform APIs, most of them one-line
 * forwards to sem-prefixed framework methods or fixed string and id values. A few members keep
 * lazily built state: a background HandlerThread that takes and drops a DVFS CPU boost, one
 * registered process listener, a shared desktop-mode listener holder, a cached data-extraction
 * manager and a weakly held lock-pattern helper. doBoostCPU builds the boost thread on first use,
 * and each call then posts an acquire message whose handling schedules its own release.
 */
package com.samsung.android.spay.pay.fwInterface;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.SemStatusBarManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.SemSystemProperties;
import android.os.SystemClock;
import android.os.UserHandle;
import android.view.InputEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.content.smartclip.SemRemoteAppDataExtractionManager;
import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.emergencymode.SemEmergencyManager;
import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.os.SemDvfsManager;
import com.samsung.android.spay.pay.SimpleConstants;
import com.samsung.android.spay.pay.util.SimpleLogUtil;
import com.samsung.android.widget.SemLockPatternUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

public class SepManager implements ISamsungInterface {
    private static final String TAG = "SEPAdapter";
    /**
     * Message codes for the boost handler: an acquire first drops any held boost and then takes a
     * new one, while a release only drops it.
     */
    private static final int MSG_DVFS_ACQUIRE = 1000;
    private static final int MSG_DVFS_RELEASE = 2000;
    /**
     * Fallback swipe-up ratio used when the floating feature value is missing or is not a number.
     */
    private static final float DEFAULT_TOUCH_AREA_EXPANDING_RATIO = 0.5f;
    private static final int USER_OWNER = 0;

    /**
     * Non-null only between registerProcessListener and unRegisterProcessListener, which keeps the
     * same listener from being registered twice with ActivityManager.
     */
    private SepProcessStatusChange mProcessStatusChange;
    /**
     * Null until the first doBoostCPU; after that it is bound to the boost thread's looper and
     * reused.
     */
    private Handler mMsgHandler;
    private SepDexEventListener mDexEventListener;
    private SemRemoteAppDataExtractionManager mSemRemoteAppDataExtractionManager;
    /**
     * Held weakly so the helper can be collected between calls; getLockPatternUtils rebuilds it
     * when the reference has been cleared.
     */
    private WeakReference<SemLockPatternUtils> mSemLockPatternUtils;

    @Override
    public void doBoostCPU(Context context) {
        if (mMsgHandler == null) {
            initDvfsManager(context);
        }
        // The boost work runs on the handler's own thread, so the caller does not wait for the
        // DVFS calls.
        mMsgHandler.sendEmptyMessage(MSG_DVFS_ACQUIRE);
    }

    private void initDvfsManager(Context context) {
        HandlerThread boostCpuThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_DISPLAY);
        boostCpuThread.start();
        mMsgHandler = new Handler(boostCpuThread.getLooper()) {
            // Tracks whether a boost is held, so every incoming message can release it before
            // doing anything else.
            private boolean mIsAcquired;
            private SemDvfsManager mDvfsManager;
            private static final int DVFS_TIMEOUT =  3 * 1000;
            private static final int DVFS_HINT_TYPE_SWIPEUP = 4001;
            // Returns the handler itself so it can be built and stored in one expression; API 31
            // and up uses the hint-based factory, and older releases use the named
            // minimum-frequency form.
            Handler init(Context context) {
                if (Build.VERSION.SDK_INT >= 31) {
                    mDvfsManager = SemDvfsManager.createInstance(context);
                } else {
                    mDvfsManager = SemDvfsManager.createInstance(context, "TEMP_CPU_FREQ_MIN", 12);
                }
                return this;
            }
            public void handleMessage(Message msg) {
                // Example: an acquire at 0 ms schedules a release at 3000 ms; a second acquire at
                // 1000 ms removes that pending release, drops the held boost, takes a new one and
                // schedules a release at 4000 ms.
                if (mIsAcquired) {
                    if (msg.what != MSG_DVFS_RELEASE) {
                        // 2000 is the MSG_DVFS_RELEASE value, so a pending timed release is
                        // cancelled before the next acquire schedules its own.
                        removeMessages(2000);
                    }

                    mDvfsManager.release();
                    mIsAcquired = false;
                    SimpleLogUtil.i(TAG, "dvfs boost release");
                }

                if (msg.what == MSG_DVFS_ACQUIRE) {
                    if (Build.VERSION.SDK_INT >= 31) {
                        mDvfsManager.setHint(DVFS_HINT_TYPE_SWIPEUP);
                        mDvfsManager.acquire();
                    } else {
                        // Older releases boost to the first supported frequency; when the list is
                        // null no boost is taken, but the release is still scheduled and
                        // mIsAcquired is still set.
                        int[] freqs = mDvfsManager.getSupportedFrequency();
                        if (freqs != null) {
                            mDvfsManager.setDvfsValue(freqs[0]);
                            // Passing the timeout here lets the framework also end the boost after
                            // 3000 ms.
                            mDvfsManager.acquire(DVFS_TIMEOUT);
                        }
                    }
                    // This delayed release ends the boost after 3000 ms on both API paths unless a
                    // newer acquire replaces it first.
                    sendEmptyMessageDelayed(MSG_DVFS_RELEASE, DVFS_TIMEOUT);
                    mIsAcquired = true;
                    SimpleLogUtil.i(TAG, "dvfs boost acquire");
                }
            }
        }.init(context);
    }

    @Override
    public boolean isStatusBarPanelExpand(Context context) {
        return ((SemStatusBarManager)context.getSystemService("sem_statusbar")).isPanelExpanded();
    }

    @Override
    public void registerProcessListener(Context context, OnProcessMonitorListener listener) {
        // Only the first listener is kept; later calls do nothing until unRegisterProcessListener
        // clears the field.
        if (mProcessStatusChange == null) {
            mProcessStatusChange = new SepProcessStatusChange(listener);
            ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).semRegisterProcessListener(mProcessStatusChange);
        }
    }

    @Override
    public void unRegisterProcessListener(Context context) {
        if (mProcessStatusChange != null) {
            ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).semUnregisterProcessListener(mProcessStatusChange);
            // Clearing the field lets the next registerProcessListener create and register a fresh
            // listener.
            mProcessStatusChange = null;
        }
    }

    @Override
    public int UserHandle_myUserId() {
        return UserHandle.semGetMyUserId();
    }

    @Override
    public int UserHandle_getIdentifier(UserHandle userHandle) {
        return userHandle.semGetIdentifier();
    }

    @Override
    public String SystemProperties_get(String key) {
        return SemSystemProperties.get(key);
    }

    @Override
    public boolean InputMethodManager_isInputMethodShown(InputMethodManager manager, View view) {
        // The view argument is not used; the answer comes from the manager alone.
        return manager.semIsInputMethodShown();
    }

    @Override
    public boolean FloatingFeature_SEC_FLOATING_FEATURE_SPAY_SUPPORT_SCREENOFF_DELAY_DISABLE() {
        return FloatingFeature_getEnableStatus("SEC_FLOATING_FEATURE_SPAY_SUPPORT_SCREENOFF_DELAY_DISABLE");
    }

    @Override
    public float FloatingFeature_SEC_FLOATING_FEATURE_SPAY_CONFIG_SWIPEUP_HEIGHT() {
        float touchAreaExpandingRatio;

        try {
            // getString may yield null, which makes parseFloat throw NullPointerException, and
            // unparsable text throws NumberFormatException; both give 0.5, while a value such as
            // "0.7" gives 0.7f.
            touchAreaExpandingRatio = Float.parseFloat(SemFloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_SPAY_CONFIG_SWIPEUP_HEIGHT"));
        } catch (NullPointerException | NumberFormatException e) {
            touchAreaExpandingRatio = DEFAULT_TOUCH_AREA_EXPANDING_RATIO;
        }
        return touchAreaExpandingRatio;
    }

    @Override
    public boolean FloatingFeature_getEnableStatus(String feature) {
        return SemFloatingFeature.getInstance().getBoolean(feature);
    }

    @Override
    public void WindowManager_updatePrivateFlagNoMoveAnimation(WindowManager.LayoutParams lp, boolean enable) {
        // 64: private "no move animation" window flag
        if (enable) {
            // The same flag value is used in both branches, so a call with false undoes a call
            // with true.
            lp.semAddPrivateFlags(64);
        } else {
            lp.semClearPrivateFlags(64);
        }
    }

    @Override
    public UserHandle UserHandle_ALL() {
        return UserHandle.SEM_ALL;
    }

    @Override
    public Intent Context_registerReceiverAsUser(Context context, BroadcastReceiver receiver, UserHandle user,
                                                 IntentFilter filter, String broadcastPermission, Handler scheduler) {
        return context.semRegisterReceiverAsUser(receiver, user, filter, broadcastPermission, scheduler);
    }

    @Override
    public int ActivityManager_getCurrentUser() {
        return ActivityManager.semGetCurrentUser();
    }

    @Override
    public boolean ActivityManager_isFreeformMode(ActivityManager.RunningTaskInfo info) {
        return info.semIsFreeform();
    }

    @Override
    public void ActivityManager_setProcessImportant(ActivityManager am, IBinder token, int pid, boolean isForeground) {
        am.semSetProcessImportant(token, pid, isForeground);
    }

    @Override
    public String Intent_ACTION_USER_SWITCHED() {
        return "android.intent.action.USER_SWITCHED";
    }

    @Override
    public boolean EmergencyManager_isEmergencyMode(Context context) {
        return SemEmergencyManager.isEmergencyMode(context);
    }

    @Override
    public boolean KeyguardManager_isKeyguardShowingAndNotOccluded(KeyguardManager keyguardManager) {
        return keyguardManager.semIsKeyguardShowingAndNotOccluded();
    }

    @Override
    public void registerDexModeListener(OnSepDesktopEventListener listener, Context context) {
        // The holder is made once and kept, so every listener is added to the same instance.
        if (mDexEventListener == null) {
            mDexEventListener = new SepDexEventListener();
        }
        mDexEventListener.addListener(listener, context);
    }

    @Override
    public void unregisterDexModeListener(OnSepDesktopEventListener listener, Context context) {
        // A null holder means no listener was ever added, so there is nothing to remove.
        if (mDexEventListener != null) {
            mDexEventListener.removeListener(listener, context);
        }
    }

    @Override
    public boolean isDexModeEnabled(Context context, Configuration newConfig) {
        SemDesktopModeManager semDesktopModeManager = null;
        try {
            // requireNonNull turns a null context into a NullPointerException, which is caught, so
            // a null context or a missing service makes the method return false.
            semDesktopModeManager = (SemDesktopModeManager) Objects.requireNonNull(context).getSystemService("desktopmode");
        } catch (NullPointerException e) {
            SimpleLogUtil.w(TAG, "can't load desktop manager");
        }
        return semDesktopModeManager != null && semDesktopModeManager.getDesktopModeState().enabled == 4;
    }

    @Override
    public void SpenGestureManager_injectInputEvent(Context context, int mode, int type,
                                                    ArrayList<InputEvent> eventList,
                                                    IBinder targetActivity) {
        // Built with the context of the first call and reused for every later injection.
        if (mSemRemoteAppDataExtractionManager == null) {
            mSemRemoteAppDataExtractionManager = new SemRemoteAppDataExtractionManager(context);
        }

        mSemRemoteAppDataExtractionManager.injectInputEvent(mode, type, eventList, false, targetActivity);
    }

    @Override
    public boolean LockPatternUtil_isCarrierLockPlusEnabled(Context context, int userOwner) {
        // The three lock checks share one cached helper through getLockPatternUtils.
        SemLockPatternUtils semLockPatternUtils = this.getLockPatternUtils(context);
        return semLockPatternUtils.isCarrierLockEnabled(userOwner);
    }

    @Override
    public boolean LockPatternUtil_isFMMLockEnabled(Context context, int userOwner) {
        SemLockPatternUtils semLockPatternUtils = this.getLockPatternUtils(context);
        return semLockPatternUtils.isFmmLockEnabled(userOwner);
    }

    @Override
    public boolean LockPatternUtil_isRMMLockEnabled(Context context, int userOwner) {
        SemLockPatternUtils semLockPatternUtils = this.getLockPatternUtils(context);
        return semLockPatternUtils.isRemoteMobileManagerLockEnabled(userOwner);
    }

    @Override
    public boolean Configuration_isFoldableMainDisplay(Configuration config) {
        // A null configuration is treated as not the foldable main display.
        if (config == null) {
            return false;
        } else {
            // main display layout on the main display device
            return (config.screenLayout & 0x30) ==
                    0x10 &&
                    config.semDisplayDeviceType ==
                            0;
        }
    }

    @Override
    public String Settings_OneHandAnyScreenRunning() {
        return "any_screen_running";
    }

    @Override
    public void PowerManager_semWakeUp(PowerManager pm, String details) {
        // The current uptime is used as the wake time, and the reason comes from a shared app
        // constant.
        pm.semWakeUp(SystemClock.uptimeMillis(), SimpleConstants.POWER_MANAGER_WAKE_REASON_APPLICATION, details);
    }

    private SemLockPatternUtils getLockPatternUtils(Context context) {
        // A cleared weak reference returns null from get() and is handled the same way as a helper
        // that was never made.
        SemLockPatternUtils utils = this.mSemLockPatternUtils == null ? null : this.mSemLockPatternUtils.get();
        if (utils == null) {
            utils = new SemLockPatternUtils(context);
            this.mSemLockPatternUtils = new WeakReference<>(utils);
        }
        return utils;
    }

    @Override
    public int UserHandle_USER_OWNER() {
        return USER_OWNER;
    }
}
