/*
 * Common contract of CryptoAndroidKeyStore and CryptoConceal: byte and Base64-string encryption
 * and decryption, plus wrappers that encrypt or decrypt a stream.
 */
package com.dorbetec.library.android.standard.util;

import java.io.InputStream;
import java.io.OutputStream;

public interface ICrypto {

    byte[] encrypt(byte[] decrypted) throws Exception;

    String encrypt(String plainText) throws Exception;

    byte[] decrypt(byte[] encrypted) throws Exception;

    String decrypt(String encrypted) throws Exception;

    InputStream getCipherInputStream(InputStream encryptedInputStream) throws Exception;

    OutputStream getCipherOutputStream(OutputStream output) throws Exception;
}
