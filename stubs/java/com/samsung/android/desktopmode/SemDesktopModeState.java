package com.samsung.android.desktopmode;

/**
 * Stand-in for the device vendor's desktop mode state (not served by any registry); enabled is
 * 4 only while desktop mode is on.
 */
public class SemDesktopModeState {
    public int enabled;
}
