package android.app;

/**
 * Stand-in for the device vendor's ActivityManager.RunningTaskInfo.semIsFreeform (not in any
 * served SDK), added to it by build/FrameworkPatch.java.
 */
final class RunningTaskInfoSem {
    static final String TARGET = "android.app.ActivityManager$RunningTaskInfo";

    static boolean semIsFreeform(ActivityManager.RunningTaskInfo info) {
        return info.getWindowingMode() == WindowConfiguration.WINDOWING_MODE_FREEFORM;
    }
}
