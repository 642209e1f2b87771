package androidx.window;

// Stand-in for the old androidx.window API (before 1.0.0, no longer served): the source of window
// layout changes behind a WindowManager.

import android.app.Activity;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public interface WindowBackend {
    void registerLayoutChangeCallback(Activity activity, Executor executor, Consumer<WindowLayoutInfo> callback);

    void unregisterLayoutChangeCallback(Consumer<WindowLayoutInfo> callback);
}
