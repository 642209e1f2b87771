package com.facebook.cipher.jni;

// Stand-in for the native part of Conceal's cipher (libconcealjni), which cannot load under
// Robolectric: AES-GCM done with the JDK's crypto. Data is laid out as Conceal lays it out:
// version, cipher id, IV, ciphertext, tag; the header bytes and the entity are the associated
// data. Bytes are streamed through AES-CTR (the counter mode inside GCM) and the tag is taken
// from a GCM pass over the same plaintext.

import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherHybrid {

    static final byte VERSION = 1;
    static final int TAG_LENGTH = 16;

    private final byte mCipherId;
    private final KeyChain mKeyChain;

    public CipherHybrid(byte cipherId, KeyChain keyChain) {
        mCipherId = cipherId;
        mKeyChain = keyChain;
    }

    public EncryptHybrid createEncrypt(byte[] entity, int offset, int length) throws KeyChainException {
        return new EncryptHybrid(mCipherId, mKeyChain.getCipherKey(), mKeyChain.getNewIV(),
                Arrays.copyOfRange(entity, offset, offset + length));
    }

    public DecryptHybrid createDecrypt(byte[] entity, int offset, int length) throws KeyChainException {
        return new DecryptHybrid(mCipherId, mKeyChain.getCipherKey(),
                Arrays.copyOfRange(entity, offset, offset + length));
    }

    /** The counter stream GCM encrypts with: AES-CTR from IV || 00000002. */
    static Cipher counter(byte[] key, byte[] iv) {
        byte[] counter = Arrays.copyOf(iv, 16);
        counter[15] = 2;
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(counter));
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A GCM encryption over the plaintext, kept only for its tag. */
    static Cipher tagger(byte[] key, byte[] iv, byte cipherId, byte[] entity) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_LENGTH * 8, iv));
            cipher.updateAAD(new byte[]{VERSION, cipherId});
            cipher.updateAAD(entity);
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] tag(Cipher tagger) {
        try {
            byte[] rest = tagger.doFinal();
            return Arrays.copyOfRange(rest, rest.length - TAG_LENGTH, rest.length);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static void update(Cipher cipher, byte[] in, int inOffset, byte[] out, int outOffset, int length) {
        try {
            cipher.update(in, inOffset, length, out, outOffset);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
