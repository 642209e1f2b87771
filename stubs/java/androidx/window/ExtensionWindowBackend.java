package androidx.window;

// Stand-in for the old androidx.window API (before 1.0.0, no longer served): the device's window
// backend. On a device it relays the vendor's window extension; here the device is one without a
// fold, so each window has no display features until the host reports a layout through
// onWindowLayoutChanged (as the extension would on a foldable). A callback gets the window's last
// layout when it registers, and every change after that, on its executor.

import android.app.Activity;
import android.content.Context;

import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public final class ExtensionWindowBackend implements WindowBackend {

    private static ExtensionWindowBackend instance;

    private final Map<Activity, WindowLayoutInfo> layouts = new WeakHashMap<>();
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    private ExtensionWindowBackend() {
    }

    public static synchronized ExtensionWindowBackend getInstance(Context context) {
        if (instance == null) {
            instance = new ExtensionWindowBackend();
        }
        return instance;
    }

    @Override
    public void registerLayoutChangeCallback(Activity activity, Executor executor, Consumer<WindowLayoutInfo> callback) {
        Registration registration = new Registration(activity, executor, callback);
        registrations.add(registration);
        registration.deliver(layoutOf(activity));
    }

    @Override
    public void unregisterLayoutChangeCallback(Consumer<WindowLayoutInfo> callback) {
        for (Registration registration : registrations) {
            if (registration.callback == callback) {
                registrations.remove(registration);
            }
        }
    }

    /** The window's display features changed (fold opened, closed or turned). */
    public void onWindowLayoutChanged(Activity activity, WindowLayoutInfo info) {
        synchronized (layouts) {
            layouts.put(activity, info);
        }
        for (Registration registration : registrations) {
            if (registration.activity == activity) {
                registration.deliver(info);
            }
        }
    }

    private WindowLayoutInfo layoutOf(Activity activity) {
        synchronized (layouts) {
            WindowLayoutInfo info = layouts.get(activity);
            return info != null ? info : new WindowLayoutInfo(Collections.emptyList());
        }
    }

    private static final class Registration {
        final Activity activity;
        final Executor executor;
        final Consumer<WindowLayoutInfo> callback;

        Registration(Activity activity, Executor executor, Consumer<WindowLayoutInfo> callback) {
            this.activity = activity;
            this.executor = executor;
            this.callback = callback;
        }

        void deliver(WindowLayoutInfo info) {
            executor.execute(() -> callback.accept(info));
        }
    }
}
