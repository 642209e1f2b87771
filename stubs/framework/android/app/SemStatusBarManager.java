package android.app;

import android.content.Context;

/**
 * Stand-in for the device vendor's status bar manager (system service "sem_statusbar", not in any
 * served SDK). This device's status bar doesn't report its panel to apps: it never reads as expanded.
 */
public class SemStatusBarManager {
    SemStatusBarManager(Context context) {
    }

    public boolean isPanelExpanded() {
        return false;
    }
}
