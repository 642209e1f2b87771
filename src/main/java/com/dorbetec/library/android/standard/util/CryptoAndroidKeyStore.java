/*
 * Encrypts and decrypts bytes, Base64 strings and streams with keys held in the Android keystore,
 * under aliases built from the app's package name. Every public encrypting path uses AES-CBC. Byte
 * output is the 9-byte marker, then the 16-byte IV the keystore chose, then the ciphertext. Stream
 * output writes the same plain marker and IV, followed by an encrypted 25-byte filler and then the
 * data. Decryption checks for the marker and otherwise treats the input as RSA/PKCS1 ciphertext
 * under the key pair. Keys are created in the constructor if absent and again on demand by
 * getKeyStoreRSA and getSecretKeyAES, and one instance is shared through getInstance.
 */
package com.dorbetec.library.android.standard.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.security.auth.x500.X500Principal;

class CryptoAndroidKeyStore implements ICrypto {

    /**
     * Provider and keystore type name; the keystore must be loaded with load(null) before any
     * alias lookup, which is why each method here loads it first.
     */
    private static final String AndroidKeyStore = "AndroidKeyStore";
    /**
     * RSA_MODE and AES_MODE must match the block modes and paddings set in generateKeysRSA and
     * generateKeysAES, since the keystore authorizes each key only for those.
     */
    private static final String RSA_MODE = "RSA/ECB/PKCS1Padding";
    /** Note that this is specified by
     {@link javax.crypto.Cipher Cipher} */
    private static final String AES_MODE = "AES/CBC/PKCS7Padding";

    private static final String AES_KEY_PREF = "aes_key_pref";
    /**
     * Marker that tags AES output (9 bytes in UTF-8) and also the suffix of the AES key alias;
     * input starting with these bytes is routed to AES on decryption.
     */
    private static final String AES_SUFFIX_PREFIX = ".srin-aes";
    /**
     * One AES block; the IV is stored right after the marker.
     */
    private static final int AES_IV_LENGTH = 16;

    private static CryptoAndroidKeyStore sInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;
    /**
     * Alias of the RSA key pair, the app's package name; mKeyAliasAES appends the marker to it.
     */
    private final String mKeyAlias;
    private final String mKeyAliasAES;

    /**
     * Keys are made here only if missing; a failure is printed and left for the lazy checks in
     * getKeyStoreRSA and getSecretKeyAES to retry.
     */
    private CryptoAndroidKeyStore(Context context) {
        this.mContext = context;
        mKeyAlias = mContext.getApplicationInfo().packageName;
        mKeyAliasAES = mKeyAlias+AES_SUFFIX_PREFIX;
        mPreferences = context.getSharedPreferences(".crypto.pref", Context.MODE_PRIVATE);
        try {
            generateKeysRSA();
            generateKeysAES();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Synchronized so only one instance is built; the context from the first call is kept and
     * later ones are ignored.
     */
    public static synchronized CryptoAndroidKeyStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CryptoAndroidKeyStore(context);
        }
        return sInstance;
    }

    /**
     * Concatenates the arrays in order; the result's type comes from the first array, so at least
     * one non-null array is needed. For example a 9-byte marker, 16-byte IV and 32-byte ciphertext
     * give 57 bytes.
     */
    static byte[] joinArray(byte[]... ss) {
        int len = 0;
        for (byte[] b : ss) {
            len += b.length;
        }
        byte[] r = (byte[]) Array.newInstance(ss[0].getClass().getComponentType(), len);
        int ind = 0;
        for (byte[] b : ss) {
            System.arraycopy(b, 0, r, ind, b.length);
            ind += b.length;
        }
        return r;
    }

    private KeyPairGeneratorSpec getKeyPairGeneratorSpec(final String aliasKeyStore) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 10);

        return new KeyPairGeneratorSpec.Builder(mContext)
                .setAlias(aliasKeyStore)
                .setSubject(new X500Principal("CN=" + aliasKeyStore + ", O=SRIN"))
                .setSerialNumber(BigInteger.TEN)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();
    }

    /**
     * The alias check runs inside the instance lock, so a second caller sees the pair the first
     * one made and skips generation.
     */
    private synchronized void generateKeysRSA() throws KeyStoreException,
            CertificateException, NoSuchAlgorithmException, IOException,
            NoSuchProviderException, InvalidAlgorithmParameterException {
        final KeyStore keyStore = KeyStore.getInstance(AndroidKeyStore);
        keyStore.load(null);

        final boolean containsRSA = keyStore.containsAlias(mKeyAlias);
        if (!containsRSA) {
            final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", AndroidKeyStore);
            generator.initialize(new KeyGenParameterSpec.Builder(mKeyAlias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(
                    KeyProperties.BLOCK_MODE_ECB).setEncryptionPaddings(
                    KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1).build());
            generator.generateKeyPair();
        }
    }

    /**
     * Returns a loaded keystore, generating the pair first if the alias is gone; callers then
     * fetch the entry by mKeyAlias.
     */
    private KeyStore getKeyStoreRSA() throws Exception {
        final KeyStore keyStore = KeyStore.getInstance(AndroidKeyStore);
        keyStore.load(null);

        final boolean containsRSA = keyStore.containsAlias(mKeyAlias);

        if (!containsRSA) {
            generateKeysRSA();
        }

        return keyStore;
    }

    /**
     * Same pattern as generateKeysRSA for an AES key kept inside the keystore and used by
     * reference, authorized for CBC with PKCS7 padding only.
     */
    private synchronized void generateKeysAES() throws KeyStoreException,
            CertificateException, NoSuchAlgorithmException, IOException,
            NoSuchProviderException, InvalidAlgorithmParameterException {
        final KeyStore keyStore = KeyStore.getInstance(AndroidKeyStore);
        keyStore.load(null);

        final boolean containsAES = keyStore.containsAlias(mKeyAliasAES);
        if (!containsAES) {
            final KeyGenerator keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, AndroidKeyStore);
            keyGenerator.init(new KeyGenParameterSpec.Builder(mKeyAliasAES,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(
                    KeyProperties.BLOCK_MODE_CBC).setEncryptionPaddings(
                    KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
            keyGenerator.generateKey();
        }
    }

    /**
     * Regenerates the key if it is missing, then returns the keystore's handle; the Android
     * keystore takes no password, hence null.
     */
    private Key getSecretKeyAES() throws Exception {
        final KeyStore keyStore = KeyStore.getInstance(AndroidKeyStore);
        keyStore.load(null);

        final boolean containsAES = keyStore.containsAlias(mKeyAliasAES);
        if (!containsAES) {
            generateKeysAES();
        }

        return keyStore.getKey(mKeyAliasAES, null);
    }

    @Override
    public byte[] encrypt(byte[] decrypted) throws Exception {
        return encryptAES(decrypted);
    }

    @Override
    public String encrypt(String plainText) throws Exception {
        if(plainText != null)
            return Base64.encodeToString(encryptAES(plainText.getBytes(Charset.forName("UTF-8"))), Base64.DEFAULT);
        return null;
    }

    private byte[] encryptRSA(byte[] decrypted) throws Exception {
        final KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) getKeyStoreRSA().getEntry(mKeyAlias, null);

        final Cipher inputCipher = Cipher.getInstance(RSA_MODE);
        inputCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        final CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, inputCipher);
        cipherOutputStream.write(decrypted);
        cipherOutputStream.close();

        return outputStream.toByteArray();
    }

    private byte[] encryptAES(byte[] decrypted) throws Exception {
        final String suffix = AES_SUFFIX_PREFIX;
        byte[] encryptedData = null;

        final Cipher inputCipher = Cipher.getInstance(AES_MODE);
        // No IV is passed, so the cipher generates one; it is read back with getIV after
        // encryption.
        inputCipher.init(Cipher.ENCRYPT_MODE, getSecretKeyAES());

        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        final CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, inputCipher);
        cipherOutputStream.write(decrypted);
        // Closing finishes the cipher and writes the last padded block; calling toByteArray before
        // this would miss it.
        cipherOutputStream.close();
        encryptedData = outputStream.toByteArray();

        byte[] iv = inputCipher.getIV();
        byte[] suffixB = suffix.getBytes(Charset.forName("UTF-8"));
        // decrypt strips the marker, then decryptAES splits off the IV.
        return joinArray(suffixB, iv, encryptedData);
    }

    @Override
    public byte[] decrypt(byte[] inputBytes) throws Exception {
        // Input longer than the marker and starting with it is AES data; anything else, including
        // null, goes to decryptRSA. E.g. 57 bytes with the marker leave 48 for decryptAES: a
        // 16-byte IV and 32 bytes of ciphertext.
        if (inputBytes != null) {
            final String suffix = AES_SUFFIX_PREFIX;
            final byte[] suffixBytes = suffix.getBytes(Charset.forName("UTF-8"));
            // Strictly longer, so an input that is only the marker falls through to RSA.
            if (inputBytes.length > suffixBytes.length) {
                boolean invalid = false;
                for (int i = 0; i < suffixBytes.length; i++) {
                    if (suffixBytes[i] != inputBytes[i]) {
                        invalid = true;
                        break;
                    }
                }
                if(!invalid) {
                    final byte[] encryptedContent = Arrays.copyOfRange(inputBytes, suffixBytes.length, inputBytes.length);
                    return decryptAES(encryptedContent);
                }
            }
        }
        return decryptRSA(inputBytes);
    }

    @Override
    public String decrypt(String encrypted) throws Exception {
        // Null gives null; otherwise the Base64 text is decoded, decrypted by either path and read
        // as UTF-8.
        if (encrypted != null)
            return new String(decrypt(Base64.decode(encrypted, Base64.DEFAULT)), Charset.forName("UTF-8"));
        return null;
    }

    /**
     * Decrypts with the private key; the stream is drained one byte at a time into a list, then
     * copied into an array.
     */
    public byte[] decryptRSA(byte[] encrypted) throws Exception {
        final KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) getKeyStoreRSA().getEntry(mKeyAlias, null);

        final Cipher output = Cipher.getInstance(RSA_MODE);
        output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

        final CipherInputStream cipherInputStream = new CipherInputStream(
                new ByteArrayInputStream(encrypted), output);
        final ArrayList<Byte> values = new ArrayList<Byte>();
        int nextByte;
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte) nextByte);
        }

        final byte[] bytes = new byte[values.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i);
        }

        return bytes;
    }

    /**
     * Expects the IV as the first 16 bytes; input of 16 bytes or fewer is passed whole as
     * ciphertext, with the IV array left as allocated.
     */
    public byte[] decryptAES(byte[] encrypted) throws Exception {
        byte[] iv = new byte[AES_IV_LENGTH];
        byte[] encryptedContent = encrypted;
        if (encrypted.length > iv.length) {
            iv = Arrays.copyOfRange(encrypted, 0, iv.length);
            encryptedContent = Arrays.copyOfRange(encrypted, iv.length, encrypted.length);
        }

        final Cipher output = Cipher.getInstance(AES_MODE);
        // CBC decryption needs the IV that encryption produced, so it is passed explicitly here.
        output.init(Cipher.DECRYPT_MODE, getSecretKeyAES(), new IvParameterSpec(iv));

        final CipherInputStream cipherInputStream = new CipherInputStream(
                new ByteArrayInputStream(encryptedContent), output);
        final ArrayList<Byte> values = new ArrayList<Byte>();
        int nextByte;
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte) nextByte);
        }

        final byte[] bytes = new byte[values.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i);
        }

        return bytes;
    }

    /**
     * If the marker matches and a full IV follows, returns an AES stream over the rest. Otherwise
     * the source is rewound to the mark set before the marker, and RSA is used; a source without
     * mark support is buffered for this.
     */
    @Override
    public InputStream getCipherInputStream(InputStream encryptedInputStream) throws Exception {
        final String suffix = AES_SUFFIX_PREFIX;
        final byte[] suffixBytes = suffix.getBytes(Charset.forName("UTF-8"));
        byte[] header = new byte[suffixBytes.length];
        if (!encryptedInputStream.markSupported()) {
            encryptedInputStream = new BufferedInputStream(encryptedInputStream);
        }
        // The limit covers the marker plus the IV, 25 bytes, so reset can still rewind after both
        // have been read.
        encryptedInputStream.mark(header.length + AES_IV_LENGTH);
        // An empty stream, or one shorter than the marker, skips the AES path without reset and
        // goes to RSA with whatever was left.
        if (readFully(encryptedInputStream, header) == header.length) {
            boolean eq = true;
            for (int i = 0; i < suffixBytes.length; i++) {
                if (suffixBytes[i] != header[i]) {
                    eq = false;
                    break;
                }
            }
            if (eq) {
                byte[] iv = new byte[AES_IV_LENGTH];
                // A marker followed by fewer than 16 bytes is not treated as AES; the stream is
                // reset and decrypted as RSA.
                if (readFully(encryptedInputStream, iv) == iv.length) {
                    final Cipher output = Cipher.getInstance(AES_MODE);
                    output.init(Cipher.DECRYPT_MODE, getSecretKeyAES(), new IvParameterSpec(iv));
                    // The cipher stream starts right after the plain IV; PrefixedCipherInputStream
                    // then drops the 25 decrypted filler bytes.
                    return new PrefixedCipherInputStream(encryptedInputStream, output);
                }
            }
            encryptedInputStream.reset();
        }

        final KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) getKeyStoreRSA().getEntry(mKeyAlias, null);

        final Cipher output = Cipher.getInstance(RSA_MODE);
        output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

        return new CipherInputStream(encryptedInputStream, output);
    }

    /**
     * Reads until the buffer is full or the stream ends, as a stream may give fewer bytes per read
     * than asked for. Returns the count read.
     */
    static int readFully(InputStream inputStream, byte[] buffer) throws IOException {
        int count = 0;
        while (count < buffer.length) {
            int read = inputStream.read(buffer, count, buffer.length - count);
            if (read == -1) {
                break;
            }
            count += read;
        }
        return count;
    }

    @Override
    public OutputStream getCipherOutputStream(OutputStream output) throws Exception {
        final Cipher inputCipher = Cipher.getInstance(AES_MODE);
        inputCipher.init(Cipher.ENCRYPT_MODE, getSecretKeyAES());
        final OutputStream cipherOutputStream = new PrefixedCipherOutputStream(output, inputCipher);
        // Encrypted filler of prefix length; PrefixedCipherInputStream skips it after decryption
        cipherOutputStream.write(new byte[AES_SUFFIX_PREFIX.getBytes(Charset.forName("UTF-8")).length]);
        // A further 16 zero bytes bring the encrypted filler to 25, the prefix length that
        // PrefixedCipherInputStream discards.
        cipherOutputStream.write(new byte[AES_IV_LENGTH]);
        return cipherOutputStream;
    }

    /**
     * Writes the marker and IV unencrypted on construction, then routes every byte through the
     * cipher. Only write(int) and close() are overridden, so array writes arrive here one byte at
     * a time; close() writes the final block and padding.
     */
    static class PrefixedCipherOutputStream extends FilterOutputStream {

        /**
         * Marker plus IV, 25 bytes, written once in the constructor.
         */
        byte[] prefix;
        OutputStream cipherOutputStream;

        PrefixedCipherOutputStream(OutputStream outputStream, Cipher cipher) {
            super(outputStream);
            byte[] iv = cipher.getIV();
            byte[] suffixB = AES_SUFFIX_PREFIX.getBytes(Charset.forName("UTF-8"));
            prefix = joinArray(suffixB, iv);
            try {
                // Written to the underlying stream before the cipher stream exists, so these bytes
                // stay unencrypted; an IOException is only printed.
                this.out.write(prefix);
                this.out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Wraps the same underlying stream, so the ciphertext follows the prefix.
            cipherOutputStream = new CipherOutputStream(outputStream, cipher);
        }

        @Override
        public void write(int b) throws IOException {
            cipherOutputStream.write(b);
        }

        @Override
        public void close() throws IOException {
            // Closing the cipher stream writes the final block and closes the underlying stream.
            cipherOutputStream.close();
        }
    }

    /**
     * The constructor decrypts and discards prefix.length bytes (marker plus IV, 25), matching the
     * filler written by getCipherOutputStream. The IV here only sizes that prefix. The decrypting
     * stream is the one the inherited methods (read(), skip, available) act on.
     */
    static class PrefixedCipherInputStream extends FilterInputStream {

        /**
         * Built from the cipher's IV only for its length, 25 bytes in all.
         */
        byte[] prefix;
        InputStream cipherInputStream;

        PrefixedCipherInputStream(InputStream inputStream, Cipher cipher) {
            super(new CipherInputStream(inputStream, cipher));
            byte[] iv = cipher.getIV();
            byte[] suffixB = AES_SUFFIX_PREFIX.getBytes(Charset.forName("UTF-8"));
            prefix = joinArray(suffixB, iv);
            // Same object as in, the CipherInputStream passed to super.
            cipherInputStream = in;
            byte[] header = new byte[prefix.length];
            try {
                // Consumes the decrypted filler; an IOException here is printed and construction
                // still completes.
                readFully(cipherInputStream, header);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Copies bytes one at a time. It returns -1 only if the first read hits the end; otherwise
         * it returns the count copied, which is short at end of stream. An IOException on the
         * first byte propagates, while later ones are logged and end the read early. E.g. length 8
         * with 3 bytes left returns 3.
         */
        @Override
        public int read(byte[] buffer, int offset, int length)
                throws IOException {

            int read0 = cipherInputStream.read();
            if (read0 == -1) {
                return -1;
            } else {
                buffer[offset] = (byte) read0;
                for (int i = 1; i < length; i++) {
                    try {

                        int next = cipherInputStream.read();
                        if (next == -1) {
                            return i;
                        } else {
                            buffer[offset + i] = (byte) next;
                        }
                    } catch (IOException e) {
                        Log.e("", "--## e:"+e);
                        return i;
                    }
                }
                return length;
            }


        }
    }

}
