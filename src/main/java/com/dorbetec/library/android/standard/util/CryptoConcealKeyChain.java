/*
 * Supplies the cipher key for CryptoConceal from shared preferences, but keeps it stored encrypted
 * by CryptoAndroidKeyStore. On the first getCipherKey call, the parent's key is encrypted,
 * Base64-encoded and written over the cipher_key entry, and a cipher_key_secured flag records
 * this. Later reads decrypt that entry and cache the result in the inherited key fields. A
 * separate flag marks the key as stream-only and makes isKeyAvailable report false.
 */
package com.dorbetec.library.android.standard.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.exception.KeyChainException;

class CryptoConcealKeyChain extends SharedPrefsBackedKeyChain {

    private static final String PREF_CIPHER_KEY = "cipher_key";
    private static final String PREF_IS_CIPHER_KEY_STREAM_ONLY = "is_cipher_key_stream_only";

    private final CryptoConfig mCryptoConfig;
    private final SharedPreferences mSharedPreferences;
    private final String prefCipherKey;
    private final Context mContext;

    /**
     * Creates a new shared preferences backed key-chain
     * @param context The Android context
     */
    public CryptoConcealKeyChain(Context context) {
        this(context, CryptoConfig.KEY_128);
    }

    /**
     * Creates a new shared preferences backed key-chain
     * @param context The Android context
     * @param cryptoConfig for cipher key
     */
    public CryptoConcealKeyChain(Context context, CryptoConfig cryptoConfig) {
        super(context, cryptoConfig);
        // File name rule: "crypto" for KEY_128, else "crypto." plus the config's string form.
        mSharedPreferences = context.getSharedPreferences(prefNameForConfig(cryptoConfig), Context.MODE_PRIVATE);
        mCryptoConfig = cryptoConfig;
        mContext = context;
        prefCipherKey = PREF_CIPHER_KEY;
    }

    private static String prefNameForConfig(CryptoConfig cryptoConfig) {
        return cryptoConfig == CryptoConfig.KEY_128 ? "crypto" : "crypto." + cryptoConfig;
    }

    public boolean isKeyAvailable() {
        return mSharedPreferences.contains(PREF_CIPHER_KEY)
                && !mSharedPreferences.contains(PREF_IS_CIPHER_KEY_STREAM_ONLY);
    }

    public void setCipherStreamOnly(boolean yes) {
        // Sets the flag only while no key is stored; passing false never clears it.
        if(yes && !mSharedPreferences.contains(PREF_CIPHER_KEY)) {
            final SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean(PREF_IS_CIPHER_KEY_STREAM_ONLY, true);
            editor.apply();
        }
    }

    @Override
    public synchronized byte[] getCipherKey() throws KeyChainException {

        // Runs once per preference file: after the flag is committed, later calls skip this
        // branch.
        if(!isGeneratedKeySecured(prefCipherKey)) {
            secureGeneratedKey(prefCipherKey);
        }

        // Loads from preferences only once per instance; afterwards the cached mCipherKey is
        // returned.
        if(!mSetCipherKey) {
            mCipherKey = maybeGenerateKey(prefCipherKey, mCryptoConfig.keyLength);
        }
        mSetCipherKey = true;
        return mCipherKey;
    }

    private boolean isGeneratedKeySecured(String key) throws KeyChainException {
        String secureKey = key + "_secured";
        return mSharedPreferences.getBoolean(secureKey, false);
    }

    private byte[] maybeGenerateKey(String key, int keyLength) throws KeyChainException {
        // A missing entry falls back to the parent's key. A stored value is decrypted through the
        // keystore; if that throws, the Base64-decoded value is used as it is.
        String base64CipherKey = mSharedPreferences.getString(key, null);
        if (base64CipherKey == null) {
            return super.getCipherKey();
        } else {
            try {

                return CryptoAndroidKeyStore.getInstance(mContext).decrypt(decodeFromPrefs(base64CipherKey));
            } catch (Exception e) {
                return decodeFromPrefs(base64CipherKey);
            }

        }
    }

    private void secureGeneratedKey(String key) throws KeyChainException {
        mCipherKey = super.getCipherKey();
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        try {
            editor.putString(
                    key,
                    encodeForPrefs(CryptoAndroidKeyStore.getInstance(mContext).encrypt(mCipherKey)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is set even if encryption failed and nothing new was put; maybeGenerateKey then
        // reads whatever value is stored through its fallback.
        editor.putBoolean(key + "_secured", true);
        // commit writes synchronously, so the flag is stored before getCipherKey continues.
        editor.commit();
    }

    /**
     * Null passes through as null in both helpers.
     */
    byte[] decodeFromPrefs(String pref) {
        if (pref == null) {
            return null;
        } else {
            return Base64.decode(pref, Base64.DEFAULT);
        }
    }

    String encodeForPrefs(byte[] cipherKey) {
        if (cipherKey == null) {
            return null;
        } else {
            return Base64.encodeToString(cipherKey, Base64.DEFAULT);
        }
    }
}
