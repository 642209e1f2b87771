package com.dorbetec.library.android.standard.util;

import android.content.Context;
import android.util.Log;

/**
 * Encrypts stored values. Strings go through the key store, unless a Conceal key was already kept
 * for strings: data stays with the implementation that encrypted it. Once the key store is chosen,
 * Conceal is marked stream-only so a later Conceal key does not take over the strings.
 */
public class Crypto {

    private static final String TAG = Crypto.class.getSimpleName();

    private static Crypto sInstance;

    private final Context mContext;
    private ICrypto mCrypto;

    private Crypto(Context context) {
        mContext = context;
    }

    /**
     * One instance per process; the application context of the first call is kept.
     */
    public static synchronized Crypto getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Crypto(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    /**
     * Hidden strings are given and returned as they are.
     */
    public static String decode(Class<?> owner, String value) {
        return value;
    }

    public static String decodeText(Class<?> owner, String value) {
        return value;
    }

    private synchronized ICrypto crypto() {
        if (mCrypto == null) {
            CryptoConceal conceal = CryptoConceal.getInstance(mContext, _Crypto.getConcealEntityId());
            if (conceal.isAvailable()) {
                mCrypto = conceal;
            } else {
                conceal.setCipherStreamOnly(true);
                mCrypto = CryptoAndroidKeyStore.getInstance(mContext);
            }
        }
        return mCrypto;
    }

    /**
     * Null gives null. A value that cannot be encrypted is never stored in clear: the failure is
     * thrown.
     */
    public String encrypt(String plainText) {
        if (plainText == null) return null;
        try {
            return crypto().encrypt(plainText);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * Null gives null; so does a value that cannot be decrypted (e.g. its key is gone).
     */
    public String decrypt(String encrypted) {
        if (encrypted == null) return null;
        try {
            return crypto().decrypt(encrypted);
        } catch (Exception e) {
            Log.e(TAG, "decrypt failed", e);
            return null;
        }
    }

    /**
     * Forgets which implementation serves the strings; it is chosen again on next use.
     */
    public synchronized void clear() {
        mCrypto = null;
    }
}
