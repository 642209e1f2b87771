package com.dorbetec.rajaampat.utility.fold;

import android.app.Activity;
import android.graphics.Rect;

import androidx.core.util.Consumer;
import androidx.window.DisplayFeature;
import androidx.window.FoldingFeature;
import androidx.window.WindowBackend;
import androidx.window.WindowLayoutInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Window backend that reports a simulated fold across the middle of the window, so fold layouts
 * can be tried on a device without one. The fold runs along the given axis: along the long side
 * for LONG_DIMENSION, so a portrait window is split into a left and a right half. It starts flat;
 * toggleDeviceFold switches it between flat and half opened and reports the new layout to the
 * callbacks registered for that activity.
 */
public class MockBackEnd implements WindowBackend {

    private final FoldAxis foldAxis;
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private FoldingFeature.State state = FoldingFeature.State.FLAT;

    public MockBackEnd(FoldAxis foldAxis) {
        this.foldAxis = foldAxis;
    }

    @Override
    public void registerLayoutChangeCallback(Activity activity, Executor executor, Consumer<WindowLayoutInfo> callback) {
        Registration registration = new Registration(activity, executor, callback);
        registrations.add(registration);
        registration.deliver(getWindowLayoutInfo(activity));
    }

    @Override
    public void unregisterLayoutChangeCallback(Consumer<WindowLayoutInfo> callback) {
        for (Registration registration : registrations) {
            if (registration.callback == callback) {
                registrations.remove(registration);
            }
        }
    }

    public void toggleDeviceFold(Activity activity) {
        state = state == FoldingFeature.State.FLAT ? FoldingFeature.State.HALF_OPENED : FoldingFeature.State.FLAT;
        WindowLayoutInfo info = getWindowLayoutInfo(activity);
        for (Registration registration : registrations) {
            if (registration.activity == activity) {
                registration.deliver(info);
            }
        }
    }

    private WindowLayoutInfo getWindowLayoutInfo(Activity activity) {
        Rect window = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(window);
        // Before the first layout the frame is empty, and there is no window to fold yet.
        if (window.isEmpty()) {
            return new WindowLayoutInfo(Collections.emptyList());
        }
        List<DisplayFeature> features = new ArrayList<>();
        features.add(new FoldingFeature(midScreenFold(window), state));
        return new WindowLayoutInfo(features);
    }

    /**
     * A zero-width fold through the centre of the window, along the axis' side: for
     * LONG_DIMENSION on a 1000 x 2000 portrait window that is the vertical line x = 500.
     */
    private Rect midScreenFold(Rect window) {
        boolean portrait = window.height() >= window.width();
        boolean horizontalFold = (foldAxis == FoldAxis.SHORT_DIMENSION) == portrait;
        if (horizontalFold) {
            int middle = window.centerY();
            return new Rect(window.left, middle, window.right, middle);
        }
        int middle = window.centerX();
        return new Rect(middle, window.top, middle, window.bottom);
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
