package com.samsung.android.emergencymode;

import android.content.Context;

/**
 * Stand-in for the device vendor's emergency mode manager (not served by any registry). This
 * device has no emergency mode.
 */
public class SemEmergencyManager {
    public static boolean isEmergencyMode(Context context) {
        return false;
    }
}
