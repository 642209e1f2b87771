package com.dorbetec.rajaampat.utility;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answer to the card's authentication challenge (the card's 0x0A authenticate command, answered
 * with 0xAF). The card sends its random number RndB enciphered with the card key; the reader
 * answers with its own random number RndA and RndB rotated left by one byte, both put through the
 * card key in the card's "send" direction: D1 = decipher(RndA), D2 = decipher(D1 xor RndB'), with
 * triple DES.
 * <p>
 * Set d to the challenge (8 bytes, hex, without the status word) and e to the card key (8, 16 or
 * 24 bytes, hex); c() returns D1 || D2 as 32 upper-case hex characters.
 */
public class BriiziChipper {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The card's challenge: RndB enciphered with the card key, in hex. */
    public String d;
    /** The card key in hex. */
    public String e;

    public String c() throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(tripleKey(fromHex(e)), "DESede"));

        byte[] rndB = cipher.doFinal(fromHex(d));
        byte[] rndBRotated = new byte[8];
        for (int i = 0; i < 8; i++) {
            rndBRotated[i] = rndB[(i + 1) % 8];
        }

        byte[] rndA = new byte[8];
        RANDOM.nextBytes(rndA);

        byte[] d1 = cipher.doFinal(rndA);
        byte[] chained = new byte[8];
        for (int i = 0; i < 8; i++) {
            chained[i] = (byte) (d1[i] ^ rndBRotated[i]);
        }
        byte[] d2 = cipher.doFinal(chained);

        return toHex(d1) + toHex(d2);
    }

    /**
     * Triple DES takes 24 key bytes: a 16-byte key K1 K2 becomes K1 K2 K1, and an 8-byte key K
     * becomes K K K (plain DES).
     */
    private static byte[] tripleKey(byte[] key) {
        if (key.length == 24) {
            return key;
        }
        byte[] result = new byte[24];
        for (int i = 0; i < 24; i++) {
            result[i] = key[i % key.length];
        }
        return result;
    }

    private static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
