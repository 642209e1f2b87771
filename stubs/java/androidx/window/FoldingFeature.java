package androidx.window;

// Stand-in for the old androidx.window API (before 1.0.0, no longer served): a fold across the
// window, with its bounds and whether the device is flat or half opened.

import android.graphics.Rect;

public class FoldingFeature implements DisplayFeature {

    public enum State { FLAT, HALF_OPENED }

    private final Rect bounds;
    private final State state;

    public FoldingFeature(Rect bounds, State state) {
        this.bounds = new Rect(bounds);
        this.state = state;
    }

    @Override
    public Rect getBounds() {
        return new Rect(bounds);
    }

    public State getState() {
        return state;
    }
}
