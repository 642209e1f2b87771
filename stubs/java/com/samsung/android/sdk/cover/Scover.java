package com.samsung.android.sdk.cover;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Stand-in for the device vendor's cover SDK entry point (not served by any registry). This
 * device has no cover support.
 */
public class Scover {
    public void initialize(Context context) throws SsdkUnsupportedException {
        throw new SsdkUnsupportedException("This device does not support covers");
    }
}
