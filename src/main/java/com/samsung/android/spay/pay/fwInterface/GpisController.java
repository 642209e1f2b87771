/*
 * Calls a framework method through reflection, at most once per two seconds, and only when the
 * last recorded display refresh rate is above 60 and at most 90 Hz. updateDisplayRate must run
 * first: until it sets mNeedDisableGpisHint, disableGpisHint does nothing.
 */
package com.samsung.android.spay.pay.fwInterface;

import android.content.Context;
import android.os.SystemClock;
import android.view.Display;

import com.samsung.android.spay.pay.util.SimpleLogUtil;

import java.lang.reflect.Method;

public class GpisController {
    private static final String TAG = "GpisController";
    private static final long GPIS_TIMEOUT = 2000;
    private static final int DISPLAY_RATE_60HZ = 60;
    private static final int DISPLAY_RATE_90HZ = 90;

    private long mTime = 0;
    private boolean mNeedDisableGpisHint = false;

    private static final String CUSTOM_FREQUENCY_CLASS_NAME = "android.os.CustomFrequencyManager";
    private static final String CUSTOM_FREQUENCY_SERVICE_NAME = "CustomFrequencyManagerService";
    private static final String CUSTOM_FREQUENCY_METHOD_NAME = "disableGpisHint";

    public void updateDisplayRate(Display display) {
        int displayRate = (int) display.getRefreshRate();
        // The float rate is truncated first: 90.0 gives true, while 60.5 becomes 60 and gives
        // false, as does 120.
        mNeedDisableGpisHint =
                displayRate > DISPLAY_RATE_60HZ && displayRate <= DISPLAY_RATE_90HZ;

        if (mNeedDisableGpisHint) {
            SimpleLogUtil.i(TAG, "enable display rate");
        }
    }

    public void disableGpisHint(Context context) {
        if (mNeedDisableGpisHint) {
            try {
                if (SystemClock.uptimeMillis() - mTime > GPIS_TIMEOUT) {
                    // Set before the reflective call, so a call that throws still starts a new
                    // two-second window.
                    mTime = SystemClock.uptimeMillis();
                    Class obj = Class.forName(CUSTOM_FREQUENCY_CLASS_NAME);
                    Method met = obj.getMethod(CUSTOM_FREQUENCY_METHOD_NAME);
                    met.invoke(context.getSystemService(CUSTOM_FREQUENCY_SERVICE_NAME));
                    SimpleLogUtil.i(TAG, "call disable gpis");
                }
            } catch (Exception e) {
                SimpleLogUtil.w(TAG, "call disable gpis, exception : " + e);
            }
        }
    }
}
