package com.samsung.android.widget;

import android.content.Context;

/**
 * Stand-in for the device vendor's lock utilities (not served by any registry). This device has
 * no remote, find-my-mobile or carrier lock.
 */
public class SemLockPatternUtils {
    public SemLockPatternUtils(Context context) {
    }

    public boolean isCarrierLockEnabled(int userId) {
        return false;
    }

    public boolean isFmmLockEnabled(int userId) {
        return false;
    }

    public boolean isRemoteMobileManagerLockEnabled(int userId) {
        return false;
    }
}
