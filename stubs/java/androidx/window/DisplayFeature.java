package androidx.window;

// Stand-in for the old androidx.window API (before 1.0.0, no longer served): a display feature
// (fold or hinge) of the window, with its bounds in window coordinates.

import android.graphics.Rect;

public interface DisplayFeature {
    Rect getBounds();
}
