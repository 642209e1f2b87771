package android.app;

/**
 * Stand-in for the device vendor's ActivityManager.SemProcessListener (not in any served SDK);
 * build/FrameworkPatch.java makes it a member of ActivityManager.
 */
public interface ActivityManager$SemProcessListener {
    void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities);

    void onProcessDied(int pid, int uid);
}
