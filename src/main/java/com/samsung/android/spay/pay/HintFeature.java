/*
 * Detects once per process whether the device shows an on-screen navigation bar and whether touch
 * injection is available, and caches both as flags on a lazily created singleton. getInstance
 * builds the instance under a lock. The constructor computes the navigation-bar flag first and
 * only then probes touch-inject support, which is skipped when no navigation bar is found.
 */
package com.samsung.android.spay.pay;

import android.content.Context;
import android.content.res.Resources;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import java.lang.reflect.Constructor;

public class HintFeature {
    public static boolean INTERNAL_BUILD = BuildConfig.IS_INTERNAL_BUILD;
    public static boolean INTERNAL_STUB_BUILD = BuildConfig.IS_INTERNAL_STUB_BUILD;
    /**
     * Guards creation of the single instance so that concurrent first calls construct it only
     * once.
     */
    private static final Object mLock = new Object();
    private static HintFeature mInstance = null;
    private Context mContext;

    public static HintFeature getInstance(Context context) {
        synchronized (mLock) {
            if (mInstance == null) {
                // Keeps the application context rather than the caller's, so the cached singleton
                // does not hold on to an activity or service.
                mInstance = new HintFeature(context.getApplicationContext());
            }
            return mInstance;
        }
    }

    public boolean SUPPORT_SAMSUNG_SOFT_NAVI_BAR;
    public boolean SUPPORT_SAMSUNG_TOUCH_INJECT;

    private HintFeature(Context context) {
        this.mContext = context;
        this.SUPPORT_SAMSUNG_SOFT_NAVI_BAR = hasNaviBar();
        // Short-circuit: when there is no navigation bar the reflective probe never runs and this
        // flag stays false.
        this.SUPPORT_SAMSUNG_TOUCH_INJECT = SUPPORT_SAMSUNG_SOFT_NAVI_BAR && isTouchInjectSupported(context);
    }

    private boolean hasNaviBar() {
        Resources res = mContext.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 when the framework resource is absent, and only then does the
        // fallback below decide by hardware keys.
        if (resourceId > 0) {
            return res.getBoolean(resourceId);
        }

        boolean hasHardwareKey_Back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHardwareKey_Home = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        // Reports a navigation bar unless both the Back and Home hardware keys exist; for example,
        // Back present but Home missing gives true.
        return !(hasHardwareKey_Back && hasHardwareKey_Home);
    }

    private boolean isTouchInjectSupported(Context context) {
        boolean isSupport = false;
        try {
            Class clsType = Class.forName("com.samsung.android.content.smartclip.SemRemoteAppDataExtractionManager");
            Constructor cons = clsType.getDeclaredConstructor(new Class[]{Context.class});
            // Success requires the class to load, the Context constructor to exist and
            // construction to finish; any exception along the way leaves isSupport false.
            cons.newInstance(context);
            isSupport = true;
        } catch (Exception e) {
        }
        return isSupport;
    }
}
