package android.view;

/**
 * Stand-in for the device vendor's members of WindowManager.LayoutParams (not in any served SDK),
 * added to it by build/FrameworkPatch.java: they set and clear private window flags.
 */
final class WindowManagerLayoutParamsSem {
    static final String TARGET = "android.view.WindowManager$LayoutParams";

    static void semAddPrivateFlags(WindowManager.LayoutParams params, int flags) {
        params.privateFlags |= flags;
    }

    static void semClearPrivateFlags(WindowManager.LayoutParams params, int flags) {
        params.privateFlags &= ~flags;
    }
}
