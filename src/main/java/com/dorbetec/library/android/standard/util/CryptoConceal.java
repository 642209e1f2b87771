/*
 * Encrypts and decrypts through the Conceal library's default crypto, using a 256-bit key from
 * CryptoConcealKeyChain and binding every call to one Entity. Data must therefore be decrypted
 * with the same entity text it was encrypted under. One instance is shared, keeping the context
 * and entity text from the first getInstance call.
 */
package com.dorbetec.library.android.standard.util;

import android.content.Context;
import android.util.Base64;

import com.facebook.android.crypto.keychain.AndroidConceal;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.Entity;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

class CryptoConceal implements ICrypto {

    private static CryptoConceal sInstance;

    private Context mContext;
    private CryptoConcealKeyChain mCryptoKeyChain;
    private com.facebook.crypto.Crypto mCrypto;
    private Entity mEntity;

    private CryptoConceal(Context context, String entityTxt) {
        mContext = context;
        mCryptoKeyChain = new CryptoConcealKeyChain(mContext, CryptoConfig.KEY_256);
        mCrypto = AndroidConceal.get().createDefaultCrypto(mCryptoKeyChain);
        mEntity = Entity.create(entityTxt);
    }

    public static synchronized CryptoConceal getInstance(Context context, String entityData) {
        if (sInstance == null) {
            sInstance = new CryptoConceal(context, entityData);
        }
        return sInstance;
    }

    /**
     * True only when a key is stored and the stream-only flag is unset; see
     * CryptoConcealKeyChain.isKeyAvailable.
     */
    public boolean isAvailable(){
        return mCryptoKeyChain.isKeyAvailable();
    }

    public void setCipherStreamOnly(boolean yes){
        mCryptoKeyChain.setCipherStreamOnly(yes);
    }

    @Override
    public byte[] encrypt(byte[] decrypted) throws Exception {
        return mCrypto.encrypt(decrypted, mEntity);
    }

    @Override
    public String encrypt(String plainText) throws Exception {
        return Base64.encodeToString(encrypt(plainText.getBytes(Charset.forName("UTF-8"))), Base64.DEFAULT);
    }

    @Override
    public byte[] decrypt(byte[] encrypted) throws Exception {
        return mCrypto.decrypt(encrypted, mEntity);
    }

    @Override
    public String decrypt(String encrypted) throws Exception {
        return new String(decrypt(Base64.decode(encrypted, Base64.DEFAULT)), Charset.forName("UTF-8"));
    }

    @Override
    public InputStream getCipherInputStream(InputStream encryptedInputStream) throws Exception {
        return mCrypto.getCipherInputStream(encryptedInputStream, mEntity);
    }

    @Override
    public OutputStream getCipherOutputStream(OutputStream output) throws Exception {
        return mCrypto.getCipherOutputStream(output, mEntity);
    }

}
