package com.samsung.android.feature;

/**
 * Stand-in for the device vendor's feature list (not served by any registry). This device
 * declares no vendor features: every feature reads as unset.
 */
public class SemFloatingFeature {
    private static final SemFloatingFeature sInstance = new SemFloatingFeature();

    public static SemFloatingFeature getInstance() {
        return sInstance;
    }

    public boolean getBoolean(String feature) {
        return false;
    }

    public String getString(String feature) {
        return null;
    }
}
