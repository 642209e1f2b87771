/*
 * The balance is fixed when the card is made, and the card has no command that debits or tops it
 * up. Once the application is selected, an ISO card answers any command it does not know with
 * SW_INS_NOT_SUPPORTED. The DESFire card answers an unknown instruction with DF_ILLEGAL.
 */
package com.dorbetec.standin.nfc;

// Stand-in for a contactless e-money card (the card itself, a device no test can hold to the
// phone). It holds a card number and a balance and answers each APDU from them and from its own
// state (selected application, unlock, authentication), as the four kinds of card do: three ISO
// 7816 cards (select by AID, read records, read balance) and one native DESFire card (select
// application, read data files, three-pass authentication with its diversified key, read value).
// tag() gives the Tag a reader sees; ShadowCardIsoDep routes IsoDep.transceive to the card.

import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EmoneyCard {

    public enum Kind { FLAZZ, MANDIRI_EMONEY, BRIZZI, TAPCASH }

    /**
     * A tapped card stays in this map under its UID hex and is never removed, so on(tag) keeps
     * finding it even after a real card would have left the field. In ShadowCardIsoDep,
     * TagLostException then comes only from a tag that was never tapped or an IsoDep that is not
     * connected.
     */
    private static final Map<String, EmoneyCard> ON_READER = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final byte[] SW_OK = {(byte) 0x90, 0x00};
    private static final byte[] SW_NOT_FOUND = {0x6A, (byte) 0x82};
    private static final byte[] SW_INS_NOT_SUPPORTED = {0x6D, 0x00};
    private static final byte[] SW_CONDITIONS = {0x69, (byte) 0x85};
    private static final byte[] SW_INVALIDATED = {0x62, (byte) 0x83};
    private static final byte[] DF_OK = {(byte) 0x91, 0x00};
    private static final byte[] DF_MORE = {(byte) 0x91, (byte) 0xAF};
    private static final byte[] DF_AUTH_ERROR = {(byte) 0x91, (byte) 0xAE};
    private static final byte[] DF_NO_APP = {(byte) 0x91, (byte) 0xA0};
    private static final byte[] DF_DENIED = {(byte) 0x91, (byte) 0x9D};
    private static final byte[] DF_BOUNDARY = {(byte) 0x91, (byte) 0xBE};
    private static final byte[] DF_ILLEGAL = {(byte) 0x91, 0x1C};

    private static final byte[] FLAZZ_AID = hex("A0000000180F0000018001");
    private static final byte[] MANDIRI_AID = hex("0000000000000001");
    private static final byte[] TAPCASH_AID = hex("A000424E49100001");
    private static final byte[] TAPCASH_UNLOCK_AID = hex("A000424E49999999");

    /**
     * The DESFire issuer's keys, as the reader holds them: its card and diversification keys
     * (placeholders in the reader) come out as the all-zero two-key triple DES key.
     */
    private static final byte[] BRIZZI_ISSUER_KEY = new byte[16];
    private static final byte[] BRIZZI_DIVERSIFY_IV = hex("0000030080000000");

    private final Kind kind;
    private final String number;
    private final int balance;
    private final byte[] uid = new byte[7];
    private boolean blocked;

    // session state, reset by each tap
    private boolean selected;
    private boolean unlocked;
    private int application;
    private byte[] challenge;
    private boolean authenticated;

    /** number: 16 digits, as printed on the card; balance in rupiah. */
    public EmoneyCard(Kind kind, String number, int balance) {
        if (!number.matches("\\d{16}")) throw new IllegalArgumentException("16 digits: " + number);
        this.kind = kind;
        this.number = number;
        this.balance = balance;
        RANDOM.nextBytes(uid);
        uid[0] = 0x04;
    }

    public String number() {
        return number;
    }

    /** A blocked card still answers its select, and every read after it with an error status. */
    public EmoneyCard block() {
        blocked = true;
        return this;
    }

    /** The tag a reader sees when the card is held to the phone (NFC-A with ISO-DEP). */
    public Tag tap() {
        selected = unlocked = authenticated = false;
        application = 0;
        challenge = null;
        ON_READER.put(toHex(uid), this);
        return Tag.createMockTag(uid.clone(), new int[]{TagTechnology.NFC_A, TagTechnology.ISO_DEP},
                new Bundle[]{new Bundle(), new Bundle()}, 0L);
    }

    static EmoneyCard on(Tag tag) {
        return tag == null ? null : ON_READER.get(toHex(tag.getId()));
    }

    public byte[] transceive(byte[] apdu) throws GeneralSecurityException {
        int cla = apdu[0] & 0xFF, ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF;
        if (kind == Kind.BRIZZI) {
            return cla == 0x90 ? desfire(ins, data(apdu)) : SW_NOT_FOUND;
        }
        if (cla == 0x00 && ins == 0xA4 && p1 == 0x04) return selectAid(data(apdu));
        if (!selected) return cla == 0x00 ? SW_CONDITIONS : SW_INS_NOT_SUPPORTED;
        if (blocked) return SW_INVALIDATED;
        switch (kind) {
            case FLAZZ:
                // A select of any file inside the application answers OK, where an ISO 7816 card
                // answers 6A82 for a file it does not hold.
                if (cla == 0x00 && ins == 0xA4) return SW_OK; // select file in the application
                if (cla == 0x00 && ins == 0xB0 && (p1 & 0x80) != 0) return readFlazz(p1 & 0x1F, apdu[4] & 0xFF);
                if (cla == 0x80 && ins == 0x32) return ok(new byte[]{0, (byte) (balance >> 16), (byte) (balance >> 8), (byte) balance});
                break;
            case MANDIRI_EMONEY:
                if (cla == 0x00 && ins == 0xB3) {
                    byte[] info = new byte[apdu[4] & 0xFF];
                    System.arraycopy(bcd(number), 0, info, 0, 8);
                    info[18] = 0x01; // applet version
                    return ok(info);
                }
                if (cla == 0x00 && ins == 0xB5) {
                    byte[] purse = new byte[apdu[4] & 0xFF];
                    purse[0] = (byte) balance;
                    purse[1] = (byte) (balance >> 8);
                    purse[2] = (byte) (balance >> 16);
                    purse[3] = (byte) (balance >> 24);
                    return ok(purse);
                }
                break;
            case TAPCASH:
                if (cla == 0x90 && ins == 0x32) {
                    if (!unlocked) return SW_CONDITIONS;
                    byte[] purse = new byte[16];
                    purse[2] = (byte) (balance >> 16);
                    purse[3] = (byte) (balance >> 8);
                    purse[4] = (byte) balance;
                    System.arraycopy(bcd(number), 0, purse, 8, 8);
                    return ok(purse);
                }
                break;
        }
        return SW_INS_NOT_SUPPORTED;
    }

    private byte[] selectAid(byte[] aid) {
        byte[] own = kind == Kind.FLAZZ ? FLAZZ_AID : kind == Kind.MANDIRI_EMONEY ? MANDIRI_AID : TAPCASH_AID;
        if (Arrays.equals(aid, own)) {
            selected = true;
            return SW_OK;
        }
        if (kind == Kind.TAPCASH && selected && Arrays.equals(aid, TAPCASH_UNLOCK_AID)) {
            unlocked = true;
            return SW_OK;
        }
        return SW_NOT_FOUND;
    }

    private byte[] readFlazz(int sfi, int length) {
        byte[] record;
        if (sfi == 1) {
            record = new byte[142];
            record[18] = 0x01; // applet version
            System.arraycopy(number.getBytes(), 0, record, 104, 16);
        } else if (sfi == 7) {
            record = new byte[70];
        } else {
            return SW_NOT_FOUND;
        }
        return ok(Arrays.copyOf(record, Math.min(length == 0 ? 256 : length, record.length)));
    }

    // Native DESFire commands: application 1 holds the card data, application 3 the purse.
    private byte[] desfire(int ins, byte[] data) throws GeneralSecurityException {
        switch (ins) {
            case 0x5A: {
                int aid = (data[0] & 0xFF) | (data[1] & 0xFF) << 8 | (data[2] & 0xFF) << 16;
                authenticated = false;
                challenge = null;
                if (aid != 1 && aid != 3) return DF_NO_APP;
                application = aid;
                return DF_OK;
            }
            case 0xBD: {
                int file = data[0];
                int offset = le3(data, 1), length = le3(data, 4);
                byte[] content;
                if (application == 1 && file == 0) {
                    content = new byte[23];
                    System.arraycopy(bcd(number), 0, content, 3, 8);
                } else if (application == 1 && file == 1) {
                    content = new byte[32];
                } else if (application == 3 && file == 3) {
                    if (!authenticated) return DF_AUTH_ERROR;
                    content = new byte[7];
                } else {
                    return DF_BOUNDARY;
                }
                if (blocked) return DF_DENIED;
                if (length == 0) length = content.length - offset;
                if (offset + length > content.length) return DF_BOUNDARY;
                return concat(Arrays.copyOfRange(content, offset, offset + length), DF_OK);
            }
            case 0x0A: {
                if (application != 3) return DF_DENIED;
                challenge = new byte[8];
                RANDOM.nextBytes(challenge);
                return concat(des(Cipher.ENCRYPT_MODE, challenge), DF_MORE);
            }
            case 0xAF: {
                if (challenge == null || data.length != 16) return DF_ILLEGAL;
                byte[] d1 = Arrays.copyOfRange(data, 0, 8), d2 = Arrays.copyOfRange(data, 8, 16);
                byte[] rndA = des(Cipher.ENCRYPT_MODE, d1);
                byte[] rndBRotated = xor(des(Cipher.ENCRYPT_MODE, d2), d1);
                byte[] expected = rotate(challenge);
                challenge = null;
                if (!Arrays.equals(rndBRotated, expected)) return DF_AUTH_ERROR;
                authenticated = true;
                return concat(des(Cipher.ENCRYPT_MODE, rotate(rndA)), DF_OK);
            }
            case 0x6C: {
                if (application != 3 || !authenticated) return DF_AUTH_ERROR;
                if (blocked) return DF_DENIED;
                return concat(new byte[]{(byte) balance, (byte) (balance >> 8), (byte) (balance >> 16), (byte) (balance >> 24)}, DF_OK);
            }
        }
        return DF_ILLEGAL;
    }

    /** The card's own key, written at issue: the issuer's key diversified by number and UID. */
    private byte[] cardKey() throws GeneralSecurityException {
        byte[] plain = hex(number + toHex(uid) + "FF");
        byte[] first = cbc(BRIZZI_ISSUER_KEY, new byte[8], plain);
        return cbc(BRIZZI_ISSUER_KEY, BRIZZI_DIVERSIFY_IV, first);
    }

    private byte[] des(int mode, byte[] block) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(threeKeys(cardKey()), "DESede"));
        return cipher.doFinal(block);
    }

    private static byte[] cbc(byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(threeKeys(key), "DESede"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    // two-key triple DES K1 K2 as K1 K2 K1
    private static byte[] threeKeys(byte[] key) {
        byte[] result = new byte[24];
        for (int i = 0; i < 24; i++) result[i] = key[i % 16];
        return result;
    }

    private static byte[] rotate(byte[] block) {
        byte[] result = new byte[block.length];
        for (int i = 0; i < block.length; i++) result[i] = block[(i + 1) % block.length];
        return result;
    }

    private static byte[] xor(byte[] a, byte[] b) {
        byte[] result = new byte[a.length];
        for (int i = 0; i < a.length; i++) result[i] = (byte) (a[i] ^ b[i]);
        return result;
    }

    // command data of a short APDU: CLA INS P1 P2 Lc data [Le]
    private static byte[] data(byte[] apdu) {
        if (apdu.length <= 5) return new byte[0];
        int lc = apdu[4] & 0xFF;
        return Arrays.copyOfRange(apdu, 5, Math.min(apdu.length, 5 + lc));
    }

    private static int le3(byte[] data, int at) {
        return (data[at] & 0xFF) | (data[at + 1] & 0xFF) << 8 | (data[at + 2] & 0xFF) << 16;
    }

    private static byte[] bcd(String digits) {
        return hex(digits);
    }

    private static byte[] ok(byte[] data) {
        return concat(data, SW_OK);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(a, 0, a.length);
        out.write(b, 0, b.length);
        return out.toByteArray();
    }

    private static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }
}
