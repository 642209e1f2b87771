package com.samsung.android.os;

import android.content.Context;

/**
 * Stand-in for the device vendor's CPU frequency boost manager (not served by any registry). This
 * device offers no boost: requests change nothing and no frequency is supported.
 */
public class SemDvfsManager {
    public static SemDvfsManager createInstance(Context context) {
        return new SemDvfsManager();
    }

    public static SemDvfsManager createInstance(Context context, String type, int mode) {
        return new SemDvfsManager();
    }

    public void setHint(int hint) {
    }

    public int[] getSupportedFrequency() {
        return null;
    }

    public void setDvfsValue(int value) {
    }

    public void acquire() {
    }

    public void acquire(int timeoutMs) {
    }

    public void release() {
    }
}
