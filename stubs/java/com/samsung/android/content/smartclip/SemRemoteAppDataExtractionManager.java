package com.samsung.android.content.smartclip;

import android.content.Context;
import android.os.IBinder;
import android.view.InputEvent;

import java.util.ArrayList;

/**
 * Stand-in for the device vendor's input injection manager (not served by any registry). This
 * device can't inject input into other windows, so the manager can't be created.
 */
public class SemRemoteAppDataExtractionManager {
    public SemRemoteAppDataExtractionManager(Context context) {
        throw new UnsupportedOperationException("This device can't inject input events");
    }

    public void injectInputEvent(int x, int y, ArrayList<InputEvent> events, boolean waitForAnimations,
                                 IBinder targetActivity) {
        throw new UnsupportedOperationException("This device can't inject input events");
    }
}
