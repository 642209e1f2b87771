/*
 * Application subclass that sets up process-wide services and tracks activities. onCreate first
 * wraps the existing default crash handler. It then initializes logging, Configuration, Firebase,
 * the cache tool and analytics in that order, so the Firebase options are read from a
 * Configuration that has already been initialized. Lifecycle callbacks fill two static maps keyed
 * by an activity's local class name. One map holds every created activity for clearAllActivity.
 * The other holds fold managers for activities that implement SpayFoldAbleCallback; these managers
 * are registered on start and unregistered on stop. Every resumed activity except one named class
 * starts NFC reading.
 */
package com.dorbetec.rajaampat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.dorbetec.library.android.standard.ApplicationBase;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.CacheControlTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.common.GoogleAnalyticsTools;
import com.dorbetec.rajaampat.common.SpayNfcAdapter;
import com.dorbetec.rajaampat.utility.Configuration;
import com.dorbetec.rajaampat.utility.SamsungWalletUtility;
import com.dorbetec.rajaampat.utility.fold.SpayFoldAbleCallback;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;
import com.dorbetec.rajaampat.utility.logs.SPayLogTree;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import timber.log.Timber;

public class SamsungPayApplication extends ApplicationBase {

    /**
     * Keyed by local class name, so a second instance of the same activity class replaces the
     * first. Entries leave only through clearAllActivity, since onActivityDestroyed does nothing.
     */
    private static Map<String, Activity> activityMap = new HashMap<>();
    private static Map<String, SpayFoldDeviceManager> foldManagerMap = new HashMap<>();
    private static FirebaseApp firebaseApp;
    /**
     * Read when the instance is constructed, before onCreate installs the new handler, so it holds
     * the previous default handler that the crash handler delegates to.
     */
    private final Thread.UncaughtExceptionHandler mUncaughtExceptionHandler =
            Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Removes each entry through the iterator while finishing its activity, which avoids a
     * ConcurrentModificationException on the map.
     */
    public static void clearAllActivity() {
        Iterator<Map.Entry<String, Activity>> iterator = activityMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Activity> next = iterator.next();
            next.getValue().finish();
            iterator.remove();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Logs the stack trace and reports the error to analytics, then passes the throwable to
        // the previous handler so the earlier crash handling still runs.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                final Writer writer = new StringWriter();
                final PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                String stacktrace = writer.toString();
                Commons.logError(stacktrace);
                // The error report is bracketed by start and stop calls on the application
                // instance.
                AnalyticsTool.start(SamsungPayApplication.this);
                AnalyticsTool.error(e);
                AnalyticsTool.stop(SamsungPayApplication.this);
                mUncaughtExceptionHandler.uncaughtException(t, e);
            }
        });

        // initLog runs first so the Timber tree is planted before the later steps run.
        initLog();
        Configuration.getInstance().init();
        initializeFCM();
        initCacheControl();
        AnalyticsTool.initFlurry();
        GoogleAnalyticsTools.initUserProperty(this);

        // When the wallet app is present, quick access is switched off on every process start.
        if (SamsungWalletUtility.isWalletExist(getContext())) { //Wallet Exist
            Commons.logApplication("[Wallet Exist] Disable SPay Quick Access");
            SamsungWalletUtility.changeQuickAccessSetting(false, getContext());
        }

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityMap.put(activity.getLocalClassName(), activity);
                // Fold managers are created only for activities implementing SpayFoldAbleCallback.
                // Each one posts on the main looper and forwards fold state to the activity's
                // onIsFoldAble.
                if (activity instanceof SpayFoldAbleCallback) {
                    SpayFoldDeviceManager spayFoldDeviceManager = new SpayFoldDeviceManager(activity, new Handler(Looper.getMainLooper()));
                    spayFoldDeviceManager.setSpayIsFoldAbleCallback(((SpayFoldAbleCallback) activity)::onIsFoldAble);
                    foldManagerMap.put(activity.getLocalClassName(), spayFoldDeviceManager);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Layout-change callbacks are registered on start and unregistered on stop, so a
                // manager listens only while its activity is visible.
                SpayFoldDeviceManager foldDeviceManager = foldManagerMap.get(activity.getLocalClassName());
                if (foldDeviceManager != null) foldDeviceManager.registerLayoutChangeCallback();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Compares the local class name with a fully qualified class name; every other
                // resumed activity starts NFC reading with a null second argument.
                if (activity != null && !activity.getLocalClassName().equals("com.dorbetec.rajaampat.view.activity.danaActivity.DanaQrActivity"))
                    SpayNfcAdapter.getInstance().startNfcReading(activity, null);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Commons.disableSupportOnLockScreen(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                SpayFoldDeviceManager foldDeviceManager = foldManagerMap.get(activity.getLocalClassName());
                if (foldDeviceManager != null) foldDeviceManager.unregisterLayoutChangeCallback();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Null until initializeFCM has run in onCreate.
     */
    public static FirebaseApp getFirebaseApp() {
        return firebaseApp;
    }

    /**
     * Returns null for activities that have no fold manager, so callers must check the result.
     */
    public static SpayFoldDeviceManager getFoldManager(Activity activity){
        return foldManagerMap.get(activity.getLocalClassName());
    }

    private void initializeFCM() {
        String firebaseAppId = Configuration.getInstance().getFirebaseAppId();
        String firebaseApiKey = Configuration.getInstance().getFirebaseApiKey();
        FirebaseOptions.Builder builder = new FirebaseOptions.Builder()
                .setProjectId(Configuration.getInstance().getFirebaseProjectId())
                .setGcmSenderId(Configuration.getInstance().getFirebaseGcmSenderId());
        // The application id and API key are set only when Configuration supplies them; the
        // project id and sender id are always passed.
        if (firebaseAppId != null)
            builder.setApplicationId(firebaseAppId);
        if (firebaseApiKey != null)
            builder.setApiKey(firebaseApiKey);

        // The static guard limits initializeApp to one call per process; initializing the default
        // app twice throws IllegalStateException.
        if (firebaseApp == null) {
            firebaseApp = FirebaseApp.initializeApp(this, builder.build());
        }
    }

    private void initCacheControl() {
        CacheControlTool.getInstance().init();
    }

    private void initLog() {
        Timber.plant(new SPayLogTree(getContext(), false));
    }
}
