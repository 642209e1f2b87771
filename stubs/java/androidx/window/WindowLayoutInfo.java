package androidx.window;

// Stand-in for the old androidx.window API (before 1.0.0, no longer served): the display
// features that a window has at one moment.

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WindowLayoutInfo {

    private final List<DisplayFeature> displayFeatures;

    public WindowLayoutInfo(List<DisplayFeature> displayFeatures) {
        this.displayFeatures = Collections.unmodifiableList(new ArrayList<>(displayFeatures));
    }

    public List<DisplayFeature> getDisplayFeatures() {
        return displayFeatures;
    }
}
