/*
 * Turns window layout updates from the androidx window library into a FoldStatus, saves it through
 * Preferences and passes it to an optional listener. The constructor builds one layout consumer
 * and one executor that posts to the given Handler, so each update is handled on that handler's
 * thread. registerLayoutChangeCallback and unregisterLayoutChangeCallback hand the same consumer
 * instance to the WindowManager, so they work as a pair. toggleFold only forwards to the mock back
 * end and does not touch the layout path.
 */
package com.dorbetec.rajaampat.utility.fold;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;

import androidx.core.util.Consumer;
import androidx.window.DisplayFeature;
import androidx.window.FoldingFeature;
import androidx.window.WindowLayoutInfo;
import androidx.window.WindowManager;

import com.dorbetec.rajaampat.datasource.local.Preferences;

import java.util.Objects;
import java.util.concurrent.Executor;

public class SpayFoldDeviceManager {

    /**
     * Built with the long-dimension axis and used only by toggleFold.
     */
    private final MockBackEnd backEnd = new MockBackEnd(FoldAxis.LONG_DIMENSION);
    private final WindowManager windowManager;
    private final Executor executor;
    private final Consumer<WindowLayoutInfo> callback;
    private Consumer<FoldStatus> spayIsFoldAbleCallback;

    public SpayFoldDeviceManager(Context context, Handler handler) {
        windowManager = new WindowManager(context);
        // The method reference turns Handler.post into an Executor, and requireNonNull makes a
        // null handler fail here with a NullPointerException rather than on the first layout
        // update.
        executor = Objects.requireNonNull(handler)::post;
        // Kept in a final field so that unregister removes exactly the instance that register
        // added.
        callback = info -> {
            FoldStatus foldStatus = getFoldStatusFromLayoutInfo(info);
            // The status is saved even when no listener is set, and it is saved before the
            // listener is called.
            Preferences.setFoldScreenStatus(foldStatus);

            if(spayIsFoldAbleCallback != null) {
                spayIsFoldAbleCallback.accept(foldStatus);
            }
        };
    }

    public void toggleFold(Activity activity) {
        backEnd.toggleDeviceFold(activity);
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding, but statuses are still saved.
     */
    public void setSpayIsFoldAbleCallback(Consumer<FoldStatus> spayIsFoldAbleCallback) {
        this.spayIsFoldAbleCallback = spayIsFoldAbleCallback;
    }

    public void registerLayoutChangeCallback() {
        windowManager.registerLayoutChangeCallback(executor, callback);
    }

    public void unregisterLayoutChangeCallback() {
        windowManager.unregisterLayoutChangeCallback(callback);
    }

    private FoldStatus getFoldStatusFromLayoutInfo(WindowLayoutInfo info) {
        // An empty feature list gives NO_FOLDING_FEATURE, so this method never returns NO_DATA.
        if(info.getDisplayFeatures().size() < 1) return FoldStatus.NO_FOLDING_FEATURE;

        // Only the first display feature is examined, and any later ones are ignored.
        DisplayFeature firstFeature = info.getDisplayFeatures().get(0);

        if(!isFoldFeature(firstFeature)) return FoldStatus.NO_FOLDING_FEATURE;
        // The fold bounds decide the orientation: a hinge from top 1200 to bottom 1200 has height
        // 0 and counts as horizontal, while one spanning 0 to 2400 counts as vertical.
        if(isRectHorizontal(((FoldingFeature) firstFeature).getBounds())) {
            // Any state other than FLAT maps to the FLEX variant.
            return ((FoldingFeature) firstFeature).getState() == FoldingFeature.State.FLAT ?
                    FoldStatus.FLAT_HORIZONTAL_FOLDING_FEATURE : FoldStatus.FLEX_HORIZONTAL_FOLDING_FEATURE;
        } else {
            return ((FoldingFeature) firstFeature).getState() == FoldingFeature.State.FLAT ?
                    FoldStatus.FLAT_VERTICAL_FOLDING_FEATURE : FoldStatus.FLEX_VERTICAL_FOLDING_FEATURE;
        }
    }

    private boolean isRectHorizontal(Rect rect) {
        // Math.abs makes the result the same whichever edge is larger, and any height below 3
        // counts as horizontal.
        return Math.abs(rect.top - rect.bottom) < 3;
    }

    private boolean isFoldFeature(DisplayFeature feature) {
        return feature instanceof FoldingFeature;
    }

    public enum FoldStatus {
        NO_DATA,
        NO_FOLDING_FEATURE,
        FLAT_HORIZONTAL_FOLDING_FEATURE,
        FLAT_VERTICAL_FOLDING_FEATURE,
        FLEX_HORIZONTAL_FOLDING_FEATURE,
        FLEX_VERTICAL_FOLDING_FEATURE;

        public boolean isVertical() {
            return this == FLAT_VERTICAL_FOLDING_FEATURE || this == FLEX_VERTICAL_FOLDING_FEATURE;
        }

        /**
         * True for all four FLAT and FLEX values.
         */
        public boolean isFoldingScreen() {
            return this != NO_FOLDING_FEATURE && this != NO_DATA;
        }

        public boolean isFlexMode() {
            return this == FLEX_HORIZONTAL_FOLDING_FEATURE || this == FLEX_VERTICAL_FOLDING_FEATURE;
        }

        /**
         * Maps 1 to 5 onto the constants in declaration order, so fromInteger(s.ordinal()) gives s
         * back; 0, negatives and anything above 5 give NO_DATA.
         */
        public static FoldStatus fromInteger(int val) {
            switch (val) {
                case 1: return NO_FOLDING_FEATURE;
                case 2: return FLAT_HORIZONTAL_FOLDING_FEATURE;
                case 3: return FLAT_VERTICAL_FOLDING_FEATURE;
                case 4: return FLEX_HORIZONTAL_FOLDING_FEATURE;
                case 5: return FLEX_VERTICAL_FOLDING_FEATURE;
                default: return NO_DATA;
            }
        }
    }

}
