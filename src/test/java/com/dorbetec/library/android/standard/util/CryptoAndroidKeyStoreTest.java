package com.dorbetec.library.android.standard.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The key store's cipher streams: what the output stream writes, the input stream gives back. */
@RunWith(RobolectricTestRunner.class)
public class CryptoAndroidKeyStoreTest {

    private static final byte[] PLAIN = "card 6013 5000 0000 1234, balance 150000".getBytes(StandardCharsets.UTF_8);

    private final CryptoAndroidKeyStore crypto = CryptoAndroidKeyStore.getInstance(RuntimeEnvironment.getApplication());

    private byte[] written() throws Exception {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        OutputStream out = crypto.getCipherOutputStream(file);
        out.write(PLAIN);
        out.close();
        return file.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        byte[] buffer = new byte[64];
        for (int n; (n = in.read(buffer)) != -1; ) {
            plain.write(buffer, 0, n);
        }
        return plain.toByteArray();
    }

    @Test
    public void closedOutputReadsBackWhole() throws Exception {
        assertArrayEquals(PLAIN, readAll(crypto.getCipherInputStream(new ByteArrayInputStream(written()))));
    }

    @Test
    public void sourceGivingSmallChunksReadsBackWithoutTheHeader() throws Exception {
        InputStream chunked = new FilterInputStream(new ByteArrayInputStream(written())) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 4));
            }
        };
        assertArrayEquals(PLAIN, readAll(crypto.getCipherInputStream(chunked)));
    }

    @Test
    public void singleByteReadAndSkipGiveThePlainText() throws Exception {
        InputStream in = crypto.getCipherInputStream(new ByteArrayInputStream(written()));
        assertEquals(PLAIN[0], (byte) in.read());
        assertEquals(4, in.skip(4));
        assertEquals(PLAIN[5], (byte) in.read());
    }

    @Test
    public void legacyRsaDataReadsFromABufferedStream() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        KeyStore.PrivateKeyEntry rsa = (KeyStore.PrivateKeyEntry) keyStore.getEntry(
                RuntimeEnvironment.getApplication().getPackageName(), null);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, rsa.getCertificate().getPublicKey());
        byte[] legacy = cipher.doFinal(PLAIN);

        assertArrayEquals(PLAIN, readAll(crypto.getCipherInputStream(
                new BufferedInputStream(new ByteArrayInputStream(legacy)))));
    }
}
