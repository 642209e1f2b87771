package com.samsung.android.sdk.cover;

import android.content.Context;

/**
 * Stand-in for the device vendor's cover manager (not served by any registry). This device has no
 * cover: there is no cover state, and a listener is never called.
 */
public class ScoverManager {
    public ScoverManager(Context context) {
    }

    public ScoverState getCoverState() {
        return null;
    }

    public void registerListener(StateListener listener) {
    }

    public void unregisterListener(StateListener listener) {
    }

    public interface StateListener {
        void onCoverStateChanged(ScoverState state);
    }
}
