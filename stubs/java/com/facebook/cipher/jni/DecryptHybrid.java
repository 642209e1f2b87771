package com.facebook.cipher.jni;

// Stand-in for the native decryption half of Conceal (see CipherHybrid).

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;

public class DecryptHybrid {

    private final byte mCipherId;
    private final byte[] mKey;
    private final byte[] mEntity;
    private Cipher mCounter;
    private Cipher mTagger;

    DecryptHybrid(byte cipherId, byte[] key, byte[] entity) {
        mCipherId = cipherId;
        mKey = key;
        mEntity = entity;
    }

    /** Reads the header written by EncryptHybrid.start. */
    public void start(byte[] header) throws IOException {
        if (header[0] != CipherHybrid.VERSION) {
            throw new IOException("Unexpected crypto version " + header[0]);
        }
        if (header[1] != mCipherId) {
            throw new IOException("Unexpected cipher ID " + header[1]);
        }
        byte[] iv = Arrays.copyOfRange(header, 2, header.length);
        mCounter = CipherHybrid.counter(mKey, iv);
        mTagger = CipherHybrid.tagger(mKey, iv, mCipherId, mEntity);
    }

    public void read(byte[] in, int inOffset, byte[] out, int outOffset, int length) {
        CipherHybrid.update(mCounter, in, inOffset, out, outOffset, length);
        // The tagger re-encrypts the plaintext, rebuilding the ciphertext, so its tag equals the
        // GCM tag over what was read.
        mTagger.update(out, outOffset, length);
    }

    /** True when the tag matches the plaintext read. */
    public boolean end(byte[] tag) {
        return MessageDigest.isEqual(CipherHybrid.tag(mTagger), tag);
    }
}
