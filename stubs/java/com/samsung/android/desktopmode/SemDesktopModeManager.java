package com.samsung.android.desktopmode;

/**
 * Stand-in for the device vendor's desktop mode manager (system service "desktopmode", not served
 * by any registry). This device has no desktop mode, so no context returns this service.
 */
public class SemDesktopModeManager {
    public void registerListener(DesktopModeListener listener) {
    }

    public void unregisterListener(DesktopModeListener listener) {
    }

    public SemDesktopModeState getDesktopModeState() {
        return new SemDesktopModeState();
    }

    public interface DesktopModeListener {
        void onDesktopModeStateChanged(SemDesktopModeState state);
    }
}
