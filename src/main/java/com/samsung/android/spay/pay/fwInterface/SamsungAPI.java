/*
 * Lazily creates one shared SepManager under a lock, so concurrent first calls still build just
 * one; every later call returns that same instance.
 */
package com.samsung.android.spay.pay.fwInterface;

import android.content.Context;

public class SamsungAPI {
    static final int SEP_API = 1000;

    private static final Object mLock = new Object();
    private static ISamsungInterface sSamsungInterface = null;

    public static ISamsungInterface getManager(Context context) {
        synchronized (mLock) {
            if (sSamsungInterface == null) {
                sSamsungInterface = new SepManager();
            }

            return sSamsungInterface;
        }
    }
}
