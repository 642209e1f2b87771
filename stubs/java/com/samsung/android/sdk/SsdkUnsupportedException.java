package com.samsung.android.sdk;

/**
 * Stand-in for the device vendor's SDK exception (not served by any registry): thrown when the
 * device lacks the SDK's feature.
 */
public class SsdkUnsupportedException extends Exception {
    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
