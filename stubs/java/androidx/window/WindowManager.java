/*
 * Binds the activity found by unwrapping the context to the shared ExtensionWindowBackend; a
 * context with no activity beneath it throws IllegalArgumentException.
 */
package androidx.window;

// Stand-in for the old androidx.window API (before 1.0.0, no longer served; the served versions
// have WindowInfoTracker instead): window layout changes of one activity, from the device's
// backend.

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public final class WindowManager {

    private final Activity activity;
    private final WindowBackend windowBackend;

    public WindowManager(Context context) {
        this.activity = activityOf(context);
        this.windowBackend = ExtensionWindowBackend.getInstance(context);
    }

    public void registerLayoutChangeCallback(Executor executor, Consumer<WindowLayoutInfo> callback) {
        windowBackend.registerLayoutChangeCallback(activity, executor, callback);
    }

    public void unregisterLayoutChangeCallback(Consumer<WindowLayoutInfo> callback) {
        windowBackend.unregisterLayoutChangeCallback(callback);
    }

    private static Activity activityOf(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        throw new IllegalArgumentException("Used non-visual Context to obtain an instance of WindowManager");
    }
}
