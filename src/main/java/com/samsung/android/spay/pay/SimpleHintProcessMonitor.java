/*
 * Tracks which installed apps are home-screen activities and answers whether one of them, or a
 * whitelisted lock-screen class, is the current top task. Construction registers the listener with
 * the framework process monitor and starts a HandlerThread. Once that thread's looper is ready,
 * looperPrepared registers for package changes (a LauncherApps callback from API 30, a package
 * broadcast receiver before that) and queues the first full home-package load. Every map update
 * runs as a message on that thread, and each change calls the listener's onHomePackageChanged.
 * setIsKnoxRunning switches to a mode that keeps the map empty, and onDestroy sets a flag that
 * turns pending and later messages into no-ops.
 */
package com.samsung.android.spay.pay;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.BroadcastReceiver.PendingResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.UserHandle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.samsung.android.spay.pay.customize.SimpleWeakReferenceHandler;
import com.samsung.android.spay.pay.fwInterface.OnProcessMonitorListener;
import com.samsung.android.spay.pay.fwInterface.SamsungAPI;
import com.samsung.android.spay.pay.util.SimpleLogUtil;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

class SimpleHintProcessMonitor {
    private static final String TAG = "Hint_" + SimpleHintProcessMonitor.class.getSimpleName();
    /**
     * Message codes handled on the monitor thread: a full home-package reload, and per-package
     * add, change and remove events.
     */
    private static final int MSG_HOME_PKG_LOAD = 2000;
    private static final int MSG_PKG_ADD = 2001;
    private static final int MSG_PKG_CHANGE = 2002;
    private static final int MSG_PKG_REMOVE = 2003;

    /**
     * Task counts passed to getRunningTasks: the larger list is asked for first, and the single
     * top task only as a retry after a RuntimeException.
     */
    private static final int MAXIMUM_CHECK_RUNNING_TASK = 5;
    private static final int MINIMUM_CHECK_RUNNING_TASK = 1;

    private static final String SAMSUNG_LAUNCHER = "com.sec.android.app.launcher";

    /**
     * Top activity of the picture-in-picture menu; a task showing it is skipped when looking for
     * the top task.
     */
    private static final ComponentName mPipComponentName =
            new ComponentName("com.android.systemui", "com.android.systemui.pip.phone.PipMenuActivity");
    /**
     * Packages never treated as home apps even if they resolve CATEGORY_HOME; matching is by
     * substring, so com.android.settings.intelligence is excluded as well.
     */
    private static final String[] mDismissWhiteListPkg = {
            "com.android.settings",
            "com.sec.android.app.kidshome",
            "com.sec.android.preloadinstaller",
            "com.samsung.android.app.appupdater",
            "com.samsung.android.familyctrl",
            "com.google.android.setupwizard",
            "com.sec.android.app.SecSetupWizard",
    };
    /**
     * Activity classes counted as home when on top, whatever the home-package map holds.
     */
    private static final String[] mShowWhiteListCls = {
            "com.samsung.android.mateagent.lockscreen.LockScreenActivity"
    };

    private MsgHandler mHandler;
    private OnProcessMonitorListener mListener;
    private Context mContext;

    private ActivityManager mActivityManager;

    /**
     * Set of home package names, read by isHomePackageRunning and written only while handling
     * messages; it is kept empty while mIsKnoxRunning is true.
     */
    private HashSet<String> mHomePackageNameMap;
    private boolean mIsKnoxRunning;
    private boolean mIsDestroyed;
    /**
     * Result of the last isHomePackageRunning call that found a top task; isSamsungLauncher
     * returns it without re-checking.
     */
    private boolean mIsSamsungLauncher;

    private PackageChangedReceiver mPackageChangedReceiver;
    private LauncherApps mLauncherApps;
    private LauncherCallback mLauncherCallback;

    SimpleHintProcessMonitor(@NonNull Context context, @NonNull OnProcessMonitorListener listener) {
        // The application context is kept rather than the caller's; LauncherApps is still fetched
        // from the passed context.
        mContext = context.getApplicationContext();
        mListener = listener;
        mLauncherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        initialize();
        SimpleLogUtil.i(TAG, "Simple Hint Process Monitor Started.");
    }

    private void initialize() {
        mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        mHomePackageNameMap = new HashSet<>();
        // The thread must be started before anything is sent; until its looper is prepared,
        // getHandler returns null and the send methods drop messages silently.
        mHandler = new MsgHandler("SimpleMonitor", this);
        mHandler.start();
        registerProcessMonitor(mListener);
    }

    void onDestroy() {
        // Setting the flag first makes messages still queued, and a looperPrepared that has not
        // run yet, do nothing.
        mIsDestroyed = true;
        unregisterPackageChangedReceiver();
        unregisterProcessMonitor();
        // The looper is quit last, after the receiver or callback and the process listener that
        // could post to it are unregistered.
        mHandler.finish();
        SimpleLogUtil.i(TAG, "Simple Hint Process Monitor Destroyed.");
    }

    private void registerPackageChangedReceiver() {
        // From API 30 package events arrive through LauncherApps directly on the monitor thread;
        // older releases use a broadcast receiver whose events are forwarded by
        // handlePackageChange.
        if (Build.VERSION.SDK_INT >= 30) {
            mLauncherCallback = new LauncherCallback();
            mLauncherApps.registerCallback(mLauncherCallback, mHandler.getHandler());
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry the name in a package: URI, so without this scheme the filter
        // would match none of them.
        filter.addDataScheme("package");
        mPackageChangedReceiver = new PackageChangedReceiver(this);
        mContext.registerReceiver(mPackageChangedReceiver, filter);
    }

    private void unregisterPackageChangedReceiver() {
        if (Build.VERSION.SDK_INT >= 30) {
            // Stays null when looperPrepared never ran, for example when onDestroy came first.
            if (mLauncherCallback != null) {
                mLauncherApps.unregisterCallback(mLauncherCallback);
            }
            return;
        }

        if (mPackageChangedReceiver != null) {
            mContext.unregisterReceiver(mPackageChangedReceiver);
            mPackageChangedReceiver = null;
        }
    }

    private void registerProcessMonitor(OnProcessMonitorListener listener) {
        SamsungAPI.getManager(mContext).registerProcessListener(mContext, listener);
    }

    private void unregisterProcessMonitor() {
        SamsungAPI.getManager(mContext).unRegisterProcessListener(mContext);
    }

    /**
     * True when the top non-freeform, non-PIP task shows a whitelisted class or belongs to a
     * package in the home map; false when no top task can be read. E.g. top package
     * com.sec.android.app.launcher, present in the map, gives true and also sets
     * mIsSamsungLauncher.
     */
    boolean isHomePackageRunning() {
        Pair<String, String> runningTopPkgName = getTopPackageName();
        boolean result = false;
        if (runningTopPkgName != null) {
            if (checkShowWhiteList(runningTopPkgName.first, runningTopPkgName.second)
                    || mHomePackageNameMap.contains(runningTopPkgName.first)) {
                result = true;
            }
            // Only updated when a top task was found, so after a failed lookup the previous value
            // remains.
            mIsSamsungLauncher = SAMSUNG_LAUNCHER.equals(runningTopPkgName.first);
            SimpleLogUtil.i(TAG, "isHomePackageRunning topPkgName = " + runningTopPkgName.first
                    + ", topClsName = " + runningTopPkgName.second + ", return " + result
                    + " , se : " + mIsSamsungLauncher);
        }
        return result;
    }

    boolean isSamsungLauncher() {
        return mIsSamsungLauncher;
    }

    /**
     * Substring match against the dismiss whitelist; packageName must be non-null.
     */
    private boolean checkWhiteList(String packageName) {
        for (String pkg : mDismissWhiteListPkg) {
            if (packageName.contains(pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the class name is matched, by substring; the package argument is not consulted.
     */
    private boolean checkShowWhiteList(String packageName, String className) {
        for (String cls : mShowWhiteListCls) {
            if (className.contains(cls)) return true;
        }
        return false;
    }

    private Pair<String, String> getTopPackageName() {
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = null;
        try {
            // getRunningTasks lists the most recent task first; a failure with five is retried
            // asking for one, and a second failure leaves the list null so the method returns
            // null.
            runningTaskInfo = mActivityManager.getRunningTasks(MAXIMUM_CHECK_RUNNING_TASK);
        } catch (RuntimeException e) {
            SimpleLogUtil.e(TAG, "pkg error, runtime exception : " + e.toString());
            try {
                runningTaskInfo = mActivityManager.getRunningTasks(MINIMUM_CHECK_RUNNING_TASK);
            } catch (RuntimeException e2) {
                SimpleLogUtil.e(TAG, "cannot be checked, now.");
            }
        }
        if (runningTaskInfo != null && runningTaskInfo.size() != 0) {
            ActivityManager.RunningTaskInfo runningTask = null;
            // Takes the first task that is neither in freeform mode nor the PIP menu, so a
            // floating window or PIP overlay does not hide the full-screen app beneath it.
            for (ActivityManager.RunningTaskInfo curRunningTask : runningTaskInfo) {
                if (!SamsungAPI.getManager(mContext).ActivityManager_isFreeformMode(curRunningTask)
                        && !mPipComponentName.equals(curRunningTask.topActivity)) {
                    runningTask = curRunningTask;
                    break;
                }
            }
            if (runningTask != null)
                return Pair.create(runningTask.topActivity.getPackageName(), runningTask.topActivity.getClassName());
            return null;
        }
        return null;
    }

    /**
     * ensure home packages(except dex home) are loaded.<P/>
     * - get home packages if {@link #mHomePackageNameMap} is empty<P/>
     * - clear map if knox is running<P/>
     * - check whether home package map is updated<P/>
     *      - if already updated - nothing happen<P/>
     *      - if not
     *          if knox is running - map is cleared.<P/>
     *          else not - map is fully updated with home packages.<P/>
     *
     * @return true if the map is updated. false if the map is already updated.
     **/
    private boolean ensureHomePackagesLoadedLocked() {
        // A load from an empty map counts as a change even when the query finds no home activity;
        // the map then stays empty, so the next call queries and notifies again.
        boolean shouldNotify = false;
        if (mIsKnoxRunning) {
            //knox is running
            if (!mHomePackageNameMap.isEmpty()) {
                shouldNotify = true;
                SimpleLogUtil.i(TAG, "ensureHomePackagesLoaded - skip, knox is running. "
                        + "home package list clear");
                mHomePackageNameMap.clear();
            }
        } else {
            //knox not running
            if (mHomePackageNameMap.isEmpty()) {
                shouldNotify = true;
                PackageManager pm = mContext.getPackageManager();
                Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
                // GET_RESOLVED_FILTER fills ResolveInfo.filter, which isDexHomePackage needs in
                // order to see the DEX_HOME category.
                List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
                if (resolveInfos != null) {
                    for (ResolveInfo info : resolveInfos) {
                        if (!checkWhiteList(info.activityInfo.packageName) && !isDexHomePackage(info)) {
                            mHomePackageNameMap.add(info.activityInfo.packageName);
                        }
                    }
                }
                SimpleLogUtil.i(TAG, "ensureHomePackagesLoaded - home package full update : "
                        + (mHomePackageNameMap.isEmpty() ? "empty" : mHomePackageNameMap.toString()));
            } else {
                SimpleLogUtil.i(TAG, "ensureHomePackagesLoaded - already update, isHomePackageEmpty : " + mHomePackageNameMap.isEmpty() +
                        ", isKnoxRunning : " + mIsKnoxRunning);
            }
        }
        if (shouldNotify) {
            mListener.onHomePackageChanged();
        }
        return shouldNotify;
    }

    private boolean isDexHomePackage(@NonNull ResolveInfo resolveInfo) {
        // An entry with no filter is not treated as DEX_HOME.
        return (resolveInfo.filter != null && resolveInfo.filter.hasCategory("android.intent.category.DEX_HOME"));
    }

    /**
     * Single-package update: adds the package when it resolves a home activity and removes it when
     * it resolves none, notifying the listener after each add or remove; whitelisted packages are
     * ignored entirely.
     */
    private void refreshHomePackageMap(@NonNull String packageName) {
        if (checkWhiteList(packageName)) {
            SimpleLogUtil.i(TAG, "refreshHomePackageMap - Skip pkg : " + packageName);
            return;
        }

        PackageManager pm = mContext.getPackageManager();
        // setPackage restricts the query to this one package, so an empty result means it has no
        // home activity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(packageName);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            boolean isDexHome = false;
            for (ResolveInfo info : resolveInfos) {
                isDexHome = isDexHomePackage(info);
            }
            if (!isDexHome) {
                mHomePackageNameMap.add(packageName);
                mListener.onHomePackageChanged();
                SimpleLogUtil.i(TAG, "refreshHomePackageMap , add : " + packageName);
            } else {
                SimpleLogUtil.i(TAG, "dex home. skip : " + packageName);
            }
        } else if (mHomePackageNameMap.contains(packageName)) {
            mHomePackageNameMap.remove(packageName);
            mListener.onHomePackageChanged();
            SimpleLogUtil.i(TAG, "refreshHomePackageMap , remove : " + packageName);
        }
    }

    /**
     * Pairs a broadcast's package name with its PendingResult so the handler thread can finish the
     * async broadcast after processing it.
     */
    private class MessageData {
        PendingResult result;
        String packageName;

        MessageData(PendingResult result, String packageName) {
            this.result = result;
            this.packageName = packageName;
        }
    }

    /**
     * Called from PackageChangedReceiver before API 30; maps the broadcast action to a message
     * code, and an unknown action creates no message.
     */
    private void handlePackageChange(String action, String packageName, PendingResult result) {
        Message msg = null;
        switch (action) {
            case Intent.ACTION_PACKAGE_ADDED:
                msg = Message.obtain(mHandler.getHandler(), MSG_PKG_ADD, new MessageData(result, packageName));
                break;
            case Intent.ACTION_PACKAGE_CHANGED:
                msg = Message.obtain(mHandler.getHandler(), MSG_PKG_CHANGE, new MessageData(result, packageName));
                break;
            case Intent.ACTION_PACKAGE_REMOVED:
                msg = Message.obtain(mHandler.getHandler(), MSG_PKG_REMOVE, new MessageData(result, packageName));
                break;
        }
        if (msg != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on the monitor thread once its Handler exists, so the LauncherApps callback can be
     * registered on that Handler and the first load can be queued; skipped when onDestroy already
     * ran.
     */
    private void looperPrepared() {
        if (!mIsDestroyed) {
            registerPackageChangedReceiver();
            mHandler.sendEmptyMessage(MSG_HOME_PKG_LOAD);
        }
    }

    /**
     * Messages are processed one at a time on the monitor thread, and every write to
     * mHomePackageNameMap happens here.
     */
    private void handleMessage(Message msg) {
        if (mIsDestroyed) {
            SimpleLogUtil.w(TAG, "already destroyed.");
            return;
        }
        try {
            String packageName = null;
            MessageData data = null;
            switch (msg.what) {
                case MSG_HOME_PKG_LOAD:
                    ensureHomePackagesLoadedLocked();
                    break;
                case MSG_PKG_ADD:
                case MSG_PKG_CHANGE:
                    // API 30+ messages come from LauncherCallback with a bare String; older ones
                    // come from handlePackageChange with MessageData.
                    if (Build.VERSION.SDK_INT >= 30) {
                        packageName = (String) msg.obj;
                    } else {
                        data = (MessageData) msg.obj;
                        packageName = data.packageName;
                    }
                    // If this call just did a full load, or a clear in knox mode, that already
                    // covers the package; otherwise one package is refreshed, except in knox mode,
                    // where the map must stay empty.
                    if (!ensureHomePackagesLoadedLocked() && !mIsKnoxRunning) {
                        refreshHomePackageMap(packageName);
                    }
                    break;
                case MSG_PKG_REMOVE:
                    if (Build.VERSION.SDK_INT >= 30) {
                        packageName = (String) msg.obj;
                    } else {
                        data = (MessageData) msg.obj;
                        packageName = data.packageName;
                    }
                    // Removal needs no query because the package is gone; only a known home
                    // package triggers a notification.
                    if (mHomePackageNameMap.contains(packageName)) {
                        mHomePackageNameMap.remove(packageName);
                        mListener.onHomePackageChanged();
                        SimpleLogUtil.i(TAG, "removeHomePackageMap : " + packageName);
                    }
                    break;
            }
            // Finishing the PendingResult ends the broadcast held open by goAsync; only the
            // pre-API 30 path has one.
            if (data != null) {
                data.result.finish();
            }
        } catch (ClassCastException e) {
            SimpleLogUtil.w(TAG, "Casting error : " + e.toString());
        }
    }

    /**
     * Only a real change queues a reload, and ensureHomePackagesLoadedLocked then clears or
     * refills the map to match.
     */
    void setIsKnoxRunning(boolean isKnoxRunning) {
        if (mIsKnoxRunning != isKnoxRunning) {
            mIsKnoxRunning = isKnoxRunning;
            mHandler.sendEmptyMessage(MSG_HOME_PKG_LOAD);
        }
    }

    /**
     * Static, with a weak reference, so the registered receiver does not keep the monitor
     * reachable.
     */
    private static class PackageChangedReceiver extends BroadcastReceiver {
        WeakReference<SimpleHintProcessMonitor> mRef;

        PackageChangedReceiver(@NonNull SimpleHintProcessMonitor monitor) {
            mRef = new WeakReference<>(monitor);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            SimpleLogUtil.i(TAG, "PackageChangedReceiver action = " + action);
            try {
                // goAsync keeps the broadcast pending until handleMessage finishes it; a cleared
                // reference or an intent without data ends in a NullPointerException that is
                // caught and logged.
                mRef.get().handlePackageChange(action, intent.getData().getSchemeSpecificPart(), goAsync());
            } catch (NullPointerException e) {
                SimpleLogUtil.w(TAG, "NPE : " + e.toString());
            }
        }
    }

    private class LauncherCallback extends LauncherApps.Callback {

        /**
         * Events with no user handle, or for the owner user id, are processed; events for other
         * users are ignored.
         */
        private boolean isOwnerUser(@Nullable UserHandle userHandle) {
            return userHandle == null || SamsungAPI.getManager(mContext).UserHandle_getIdentifier(userHandle)
                    == SamsungAPI.getManager(mContext).UserHandle_USER_OWNER();
        }

        @Override
        public void onPackageRemoved(String packageName, UserHandle user) {
            boolean isOwnerUser = isOwnerUser(user);
            SimpleLogUtil.i(TAG, "package removed : " + packageName + " , execute : " + isOwnerUser);
            if (isOwnerUser) {
                // The package name travels as a bare String in msg.obj, matching the API 30+
                // branch of handleMessage.
                mHandler.sendMessage(Message.obtain(mHandler.getHandler(), MSG_PKG_REMOVE, packageName));
            }
        }

        @Override
        public void onPackageAdded(String packageName, UserHandle user) {
            boolean isOwnerUser = isOwnerUser(user);
            SimpleLogUtil.i(TAG, "package added : " + packageName + " , execute : " + isOwnerUser);
            if (isOwnerUser) {
                mHandler.sendMessage(Message.obtain(mHandler.getHandler(), MSG_PKG_ADD, packageName));
            }
        }

        @Override
        public void onPackageChanged(String packageName, UserHandle user) {
            boolean isOwnerUser = isOwnerUser(user);
            SimpleLogUtil.i(TAG, "package changed : " + packageName + " , execute : " + isOwnerUser);
            if (isOwnerUser) {
                mHandler.sendMessage(Message.obtain(mHandler.getHandler(), MSG_PKG_CHANGE, packageName));
            }
        }

        /**
         * Bulk availability events are ignored; only per-package add, change and remove are
         * tracked.
         */
        @Override
        public void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {}

        @Override
        public void onPackagesUnavailable(String[] packageNames, UserHandle user, boolean replacing) {}
    }

    /**
     * HandlerThread that owns the message Handler and holds the monitor weakly, so the thread does
     * not keep it reachable.
     */
    private static class MsgHandler extends HandlerThread {
        private WeakReference<SimpleHintProcessMonitor> mRef;
        private Handler mMsgHandler;

        MsgHandler(String name, @NonNull SimpleHintProcessMonitor monitor) {
            super(name, Process.THREAD_PRIORITY_DISPLAY);
            mRef = new WeakReference<>(monitor);
        }

        @Override
        protected void onLooperPrepared() {
            SimpleHintProcessMonitor monitor = mRef.get();
            if (monitor != null) {
                // The Handler is built on this thread's looper, so every message, the first load
                // included, runs on this thread and is passed to the monitor's handleMessage.
                mMsgHandler = new SimpleWeakReferenceHandler<SimpleHintProcessMonitor>(monitor, getLooper()) {
                    @Override
                    public void handleMessage(@NonNull SimpleHintProcessMonitor ref, Message msg) {
                        ref.handleMessage(msg);
                    }
                };
                monitor.looperPrepared();
            } else {
                SimpleLogUtil.w(TAG, "not prepared service.");
            }
        }

        /**
         * Messages sent before the looper is prepared, or after finish, are dropped.
         */
        void sendMessage(@NonNull Message msg) {
            if (mMsgHandler != null) {
                mMsgHandler.sendMessage(msg);
            }
        }

        void sendEmptyMessage(int what) {
            if (mMsgHandler != null) {
                mMsgHandler.sendEmptyMessage(what);
            }
        }

        /**
         * removeCallbacksAndMessages(null) drops every pending message before quit, so nothing
         * queued runs after destroy.
         */
        void finish() {
            if (mMsgHandler != null) {
                mMsgHandler.removeCallbacksAndMessages(null);
                mMsgHandler = null;
            }
            quit();
        }

        Handler getHandler() {
            return mMsgHandler;
        }
    }
}
