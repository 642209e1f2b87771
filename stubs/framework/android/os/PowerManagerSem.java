package android.os;

/**
 * Stand-in for the device vendor's PowerManager.semWakeUp (not in any served SDK), added to it by
 * build/FrameworkPatch.java.
 */
final class PowerManagerSem {
    static final String TARGET = "android.os.PowerManager";

    static void semWakeUp(PowerManager pm, long time, int reason, String details) {
        pm.wakeUp(time, reason, details);
    }
}
