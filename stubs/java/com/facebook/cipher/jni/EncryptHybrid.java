/*
 * The tag comes from a separate GCM pass whose ciphertext matches this CTR output.
 */
package com.facebook.cipher.jni;

// Stand-in for the native encryption half of Conceal (see CipherHybrid).

import javax.crypto.Cipher;

public class EncryptHybrid {

    private final byte mCipherId;
    private final byte[] mIv;
    private final Cipher mCounter;
    private final Cipher mTagger;

    EncryptHybrid(byte cipherId, byte[] key, byte[] iv, byte[] entity) {
        mCipherId = cipherId;
        mIv = iv;
        mCounter = CipherHybrid.counter(key, iv);
        mTagger = CipherHybrid.tagger(key, iv, cipherId, entity);
    }

    /** The header: version, cipher id, IV. */
    public byte[] start() {
        byte[] header = new byte[2 + mIv.length];
        header[0] = CipherHybrid.VERSION;
        header[1] = mCipherId;
        System.arraycopy(mIv, 0, header, 2, mIv.length);
        return header;
    }

    public void write(byte[] in, int inOffset, byte[] out, int outOffset, int length) {
        mTagger.update(in, inOffset, length);
        CipherHybrid.update(mCounter, in, inOffset, out, outOffset, length);
    }

    /** The tag. */
    public byte[] end() {
        return CipherHybrid.tag(mTagger);
    }
}
