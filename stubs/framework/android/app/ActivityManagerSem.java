package android.app;

import android.os.IBinder;

/**
 * Stand-in for the device vendor's members of ActivityManager (not in any served SDK), added to it
 * by build/FrameworkPatch.java. This device has no process observer for apps and no importance
 * hint: a registered listener is never called.
 */
final class ActivityManagerSem {
    static final String TARGET = "android.app.ActivityManager";

    static void semRegisterProcessListener(ActivityManager am, ActivityManager$SemProcessListener listener) {
    }

    static void semUnregisterProcessListener(ActivityManager am, ActivityManager$SemProcessListener listener) {
    }

    static void semSetProcessImportant(ActivityManager am, IBinder token, int pid, boolean isForeground) {
    }

    static int semGetCurrentUser() {
        return ActivityManager.getCurrentUser();
    }
}
