/*
 * Reads the card number and balance from a contactless stored-value card over NFC IsoDep.
 * useIsoDep connects, and transceiveFromTagUsingIsoDep sends each issuer's SELECT in a fixed order
 * until one answers with its expected status, then runs that issuer's getData method. The getData
 * methods exchange fixed command arrays with the card and leave their results in static fields,
 * which useIsoDep reads to build a CscbankViewModel, so one read must finish before the next
 * starts. chipper runs Triple DES in CBC mode for the Brizzi exchange.
 */
package com.dorbetec.rajaampat.common;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.text.TextUtils;

import com.dorbetec.rajaampat.model.viewmodel.CscbankViewModel;
import com.dorbetec.rajaampat.utility.BriiziChipper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApduCommand {

    /**
     * Results of the last card read, written by the getData methods; useIsoDep reads sCardNumber
     * and iLastBalance, and each read overwrites them.
     */
    private static byte[] resultCardNumber;
    private static byte[] bCardNumberResponse   = {0x00, 0x00};
    private static byte[] bCardNumber           = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    private static String sCardNumber           = "";
    private static byte[] bApplet               = {0x00};

    private static byte[] resultLastBalance;
    private static byte[] bLastBalanceResponse  = {0x00, 0x00};
    private static byte[] bLastBalance          = {0x00, 0x00, 0x00, 0x00};
    private static int iLastBalance             = 0;

    /**
     * IssuerCode value of the issuer whose SELECT matched, set before that issuer's getData method
     * runs.
     */
    private static int cscbankCode;

    /**
     * Command byte arrays sent unchanged through IsoDep.transceive, grouped by issuer. Each
     * group's SELECT is what transceiveFromTagUsingIsoDep uses to detect the issuer.
     */
    private static byte[] MANDIRI_SELECT        = {0x00, (byte)0xA4, 0x04, 0x00, 0x08, 0x00,0x00, 0x00, 0x00, 0x00,0x00, 0x00, 0x01};
    private static byte[] MANDIRI_CARD_NUMBER   = {0x00, (byte)0xB3, 0x00, 0x00, 0x3F};
    private static byte[] MANDIRI_LAST_BALANCE  = {0x00, (byte)0xB5, 0x00, 0x00, 0x0A};

    private static byte[] FLAZZ_SELECT          = {0x00, (byte) 0xA4, 0x04, 0x00, 0x0B, (byte) 0xA0, 0x00, 0x00, 0x00,0x18, 0x0F, 0x00, 0x00, 0x01, (byte) 0x80, 0x01};
    private static byte[] FLAZZ_B               = {0x00, (byte) 0xA4, 0x01, 0x00, 0x02, 0x02, 0X00};
    private static byte[] FLAZZ_CARD_NUMBER     = {0x00, (byte) 0xB0, (byte) 0x81, 0x00, (byte) 0x8E};
    private static byte[] FLAZZ_D               = {0x00, (byte) 0xB0, (byte) 0x87, 0x00, (byte) 0x46};
    private static byte[] FLAZZ_LAST_BALANCE    = {(byte) 0x80, 0x32, 0x00, 0x03, 0x04, 0x00, 0x00, 0x00, 0x00};

    private static final byte[] BRIZZI_SELECT   = {(byte)0x90, (byte)0x5A, 0x00, 0x00, 0x03, 0x01, 0x00, 0x00, 0x00};
    private static final byte[] BRIZZI_CARD_NUMBER  = {(byte)0x90, (byte)0xBD, 0x00, 0x00, 0x07, 0x00, 0x00, 0x00, 0x00, 0x17, 0x00, 0x00, 0x00};
    private static final byte[] BRIZZI_E        = {(byte)0x90, (byte)0xBD, 0x00, 0x00, 0x07, 0x01, 0x00, 0x00, 0x00, 0x20, 0x00, 0x00, 0x00};
    private static final byte[] BRIZZI_C        = {(byte)0x90, (byte)0x5A, 0x00, 0x00, 0x03, 0x03, 0x00, 0x00, 0x00};
    private static final byte[] BRIZZI_J        = {(byte)0x90, (byte)0x0A, 0x00, 0x00, 0x01, 0x00, 0x00};
    private static final byte[] BRIZZI_M        = {(byte)0x90, (byte)0xBD, 0x00, 0x00, 0x07, 0x03, 0x00, 0x00, 0x00, 0x07, 0x00, 0x00, 0x00};
    private static final byte[] BRIZZI_LAST_BALANCE = {(byte) 0x90, (byte) 0x6C, 0x00, 0x00, 0x01, 0x00, 0x00};

    public static final byte[] TAPCASH_SELECT   = {0x00, (byte)0xA4, 0x04, 0x00, 0x08, (byte)0xA0, 0x00, 0x42, 0x4E, 0x49, 0x10, 0x00, 0x01};
    private static final byte[] TAPCASH_UNLOCK       = {0x00, (byte)0xA4, 0x04, 0x00, 0x08, (byte)0xA0, 0x00, 0x42, 0x4E, 0x49, (byte)0x99, (byte)0x99, (byte)0x99};
    private static final byte[] TAPCASH_COMMAND_DATA    = {(byte)0x90, (byte)0x32, 0x03, 0x00, 0x00};

    /**
     * Writes two characters per byte, high nibble first, e.g. 0xA4 becomes "A4". Response checks
     * compare this output against status strings such as "9000". An empty array gives an empty
     * string, which throws.
     */
    private static String bytesToHex(byte[] bytes) throws Exception {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        String hex = new String(hexChars);
        if(TextUtils.isEmpty(hex)) {
            throw new Exception("ERROR WHILE PARSING HEX BYTE INTO STRING, STRING IS NULL");
        }
        return hex;
    }

    /**
     * Turns each pair of characters into one byte, e.g. "9000" gives {0x90, 0x00}. The length is
     * expected to be even, because an odd length reads past the end of the string.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    // Reverses the byte order of a hex string
    private static String numberEncoding(String data) {
        String hasil = "";

        // Takes two-character pairs from the end backwards, e.g. "10270000" gives "00002710",
        // which getDataBrizzi then parses as a number.
        for(int a = 0; a < data.length(); a += 2)
        {
            String string = data.substring(data.length() - a - 2, data.length() - a);
            hasil += string;
        }

        return hasil.toUpperCase();
    }

    /**
     * Encrypts hex data with Triple DES in CBC mode without padding, so data must be whole 8-byte
     * blocks of 16 hex characters each. A 32-character key is extended with its first 16
     * characters and a 16-character key is repeated three times, giving 48 hex characters (24
     * bytes). Any exception from the cipher leaves the result null.
     */
    static byte[] chipper(String data, String key, String vector) {
        byte[] result = null;
        StringBuilder sb = new StringBuilder();

        //menyiapkan algoritma desede
        if (key.length() != 48) {
            if (key.length() == 32) {
                sb.append(key);
                key = key.substring(0, 16);
            } else if (key.length() == 16) {
                sb.append(key);
                sb.append(key);
            } else {
                key = "00000000000000000000000000000000";
            }
            sb.append(key);
            key = sb.toString();
        }

        SecretKeySpec skey = new SecretKeySpec(hexToDec(key), "DESede");
        IvParameterSpec iv = new IvParameterSpec(hexToDec(vector));

        try {
            // Create/initialize the cipher
            Cipher cipher = Cipher.getInstance("DESede/CBC/Nopadding");
            cipher.init(Cipher.ENCRYPT_MODE, skey, iv);
            result = cipher.doFinal(hexToDec(data));

        } catch (Exception e) { } //Catch exception if any

        return result;
    }

    /**
     * Converts at most panjang bytes into two characters each, high nibble then low nibble, looked
     * up in the 16-entry table. If data is shorter than panjang, the unused slots stay zero bytes
     * in the returned string.
     */
    private static String byteToString(byte[] data, int panjang) {
        byte[] hasil1, hasil2;
        hasil1 = new byte[panjang * 2];
        int j = 0;
        int a = 0;

        byte[] HEX_CHAR_BYTE = { (byte) 0x30, (byte) 0x31, (byte) 0x32,
                (byte) 0x33, (byte) 0x34, (byte) 0x35, (byte) 0x36,
                (byte) 0x37, (byte) 0x38, (byte) 0x39, (byte) 0x41,
                (byte) 0x42, (byte) 0x43, (byte) 0x44, (byte) 0x45,
                (byte) 0x46 };

        for (byte b : data) {
            if(j >= panjang)
                break;

            j++;
            hasil1[a++] = HEX_CHAR_BYTE[(b & 0xFF) >>> 4];
            hasil1[a++] = HEX_CHAR_BYTE[b & 0xF];
        }
        hasil2 = hasil1;
        return new String(hasil2, StandardCharsets.UTF_8);
    }

    /**
     * Pairs characters like hexStringToByteArray but parses them with Integer.parseInt. With an
     * odd length the last character is dropped, e.g. "ABC" gives {0xAB}.
     */
    private static byte[] hexToDec(String data) {
        int panjang = data.length();
        byte[] result = new byte[panjang / 2];
        for (int i = 0; i < panjang - 1; i += 2) {
            result[i / 2] = (byte) (Integer.parseInt(data.substring(i, i + 2), 16) & 0xFF);
        }
        return result;
    }

    /**
     * Throws if the tag has no IsoDep technology. German grouping formats the balance, e.g. 150000
     * becomes "Rp 150.000" and "150000 rupiah". The status given to the view model is the fixed
     * "9000", not a value read here.
     */
    public static CscbankViewModel useIsoDep(Tag tag) throws Exception {
        IsoDep isoDep = IsoDep.get(tag);
        if(isoDep == null)
            throw new Exception("ISO DEP IS NULL");

        transceiveFromTagUsingIsoDep(isoDep);

        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.GERMAN);
        String fLastBalance = "Rp " + formatter.format(iLastBalance);
        String plainLastBalance = iLastBalance + " rupiah";

        return new CscbankViewModel(cscbankCode, "9000", sCardNumber, fLastBalance, plainLastBalance);
    }

    /**
     * The card is closed in finally whether detection and reading succeed or throw. Each SELECT
     * response is compared as a whole, so it matches only when the card returns just the two
     * status bytes; Brizzi is accepted on "9100", the others on "9000". The first match wins, and
     * later SELECTs are not sent.
     */
    private static void transceiveFromTagUsingIsoDep(IsoDep isoDep) throws Exception{
        isoDep.connect();
        try {
            byte[] resultSelectFlazz = isoDep.transceive(FLAZZ_SELECT);
            if(resultSelectFlazz != null && "9000".equals(bytesToHex(resultSelectFlazz))) {
                cscbankCode = IssuerCode.BCA_FLAZZ;
                getDataFlazz(isoDep);
            } else {
                byte[] resultSelectEmoney = isoDep.transceive(MANDIRI_SELECT);
                if(resultSelectEmoney != null && "9000".equals(bytesToHex(resultSelectEmoney))) {
                    cscbankCode = IssuerCode.MANDIRI_EMONEY;
                    getDataEmoney(isoDep);
                } else {
                    byte[] resultSelectBrizzi = isoDep.transceive(BRIZZI_SELECT);
                    if(resultSelectBrizzi != null && "9100".equals(bytesToHex(resultSelectBrizzi))) {
                        cscbankCode = IssuerCode.BRI_BRIZZI;
                        getDataBrizzi(isoDep);
                    } else {
                        byte[] resultSelectTapCash = isoDep.transceive(TAPCASH_SELECT);
                        if(resultSelectTapCash != null && "9000".equals(bytesToHex(resultSelectTapCash))) {
                            cscbankCode = IssuerCode.BNI_TAPCASH;
                            getDataTapCash(isoDep);
                        } else {
                            throw new Exception("CARD IS NOT SUPPORTED");
                        }
                    }
                }
            }
        } finally {
            isoDep.close();
        }
    }

    /**
     * The last two bytes of each response are the status. The card number is the first 8 bytes as
     * 16 hex characters, and the balance is the first 4 bytes read little-endian, e.g. 10 27 00 00
     * gives 10000.
     */
    private static void getDataEmoney(IsoDep isoDep) throws Exception {
        resultCardNumber = isoDep.transceive(MANDIRI_CARD_NUMBER);
        bCardNumberResponse = Arrays.copyOfRange(resultCardNumber, resultCardNumber.length-2, resultCardNumber.length);
        if(!"9000".equals(bytesToHex(bCardNumberResponse)))
            throw new Exception("FAILED TO RETRIEVE INFO FROM MANDIRI EMONEY");

        bCardNumber = Arrays.copyOfRange(resultCardNumber, 0, 8);
        bApplet[0] = resultCardNumber[18];
        sCardNumber = bytesToHex(bCardNumber);

        resultLastBalance = isoDep.transceive(MANDIRI_LAST_BALANCE);
        bLastBalanceResponse = Arrays.copyOfRange(resultLastBalance, resultLastBalance.length-2, resultLastBalance.length);
        if(!"9000".equals(bytesToHex(bLastBalanceResponse)))
            throw new Exception("FAILED TO RETRIEVE INFO FROM MANDIRI EMONEY");

        bLastBalance = Arrays.copyOfRange(resultLastBalance, 0, 4);
        iLastBalance = ByteBuffer.wrap(bLastBalance).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /**
     * Responses to FLAZZ_B, FLAZZ_D and the balance command are not checked for status. Bytes 104
     * to 119 of the card-number response are read as UTF-8 text, unlike the hex card numbers of
     * the other issuers. The balance is response bytes 1 to 3 read big-endian, e.g. 00 27 10 gives
     * "002710" and then 10000.
     */
    private static void getDataFlazz(IsoDep isoDep) throws Exception {
        //goto applet 1
        isoDep.transceive(FLAZZ_B);

        resultCardNumber = isoDep.transceive(FLAZZ_CARD_NUMBER);
        bCardNumberResponse = Arrays.copyOfRange(resultCardNumber, resultCardNumber.length-2, resultCardNumber.length);
        if(!"9000".equals(bytesToHex(bCardNumberResponse)))
            throw new Exception("FAILED TO RETRIEVE INFO FROM BCA FLAZZ");

        bCardNumber = Arrays.copyOfRange(resultCardNumber, 104, 120);
        sCardNumber = new String(bCardNumber, StandardCharsets.UTF_8);

        bApplet = Arrays.copyOfRange(resultCardNumber, 18, 19);
        bytesToHex(bApplet);

        // goto applet 2
        isoDep.transceive(FLAZZ_D);

        byte[] result = isoDep.transceive(FLAZZ_LAST_BALANCE);
        result = Arrays.copyOfRange(result, 1, 4);

        String iLBToStr = bytesToHex(result);
        iLastBalance = Integer.parseInt(iLBToStr, 16);
    }

    /**
     * After a "9100" status, the card number is bytes 3 to 10 of the response as hex. The balance
     * read comes after an exchange: the card's challenge is read, and chipper encrypts the card
     * number plus the tag id and "FF". The first 16 bytes of that are encrypted again under a
     * second key and vector. Both results go to BriiziChipper, whose c() output, cut to 32 hex
     * characters plus "00", is sent as the data of a 90AF command.
     */
    private static void getDataBrizzi(IsoDep isoDep) throws Exception {
        resultCardNumber = isoDep.transceive(BRIZZI_CARD_NUMBER);
        bCardNumberResponse = Arrays.copyOfRange(resultCardNumber, resultCardNumber.length-2, resultCardNumber.length);
        String strCNResponse = bytesToHex(bCardNumberResponse);
        if(!strCNResponse.equals("9100")) {
            isoDep.close();
            throw new Exception("FAILED TO RETRIEVE INFO FROM BRI BRIZZI");
        }

        bCardNumber = Arrays.copyOfRange(resultCardNumber, 3, 11);
        sCardNumber = bytesToHex(bCardNumber);

        isoDep.transceive(BRIZZI_E);
        // bApplet is taken from the card-number response, not from the BRIZZI_E reply.
        bApplet = Arrays.copyOfRange(resultCardNumber, 18, 19);

        isoDep.transceive(BRIZZI_C);
        byte[] resultRand = isoDep.transceive(BRIZZI_J);
        // card challenge without the status word
        String strRand = bytesToHex(Arrays.copyOf(resultRand, resultRand.length - 2));

        String plain = sCardNumber + byteToString(isoDep.getTag().getId(), isoDep.getTag().getId().length) + "FF";
        String encplain = "YOUR_BRIZZI_CARD_KEY";
        String iv = "0000000000000000";
        String encrypted = bytesToHex(Arrays.copyOfRange(chipper(plain, encplain, iv), 0, 16));

        String dkey = "YOUR_BRIZZI_DIVERSIFY_KEY";
        String div = "0000030080000000";
        String dataDecrypted = bytesToHex(chipper(encrypted, dkey, div));

        BriiziChipper briiziChipper = new BriiziChipper();
        briiziChipper.d = strRand;
        briiziChipper.e = dataDecrypted;

        String serial = briiziChipper.c().substring(0, 32) + "00";
        isoDep.transceive(hexToDec("90AF000010" + serial));
        isoDep.transceive(BRIZZI_M);

        // The first 4 balance bytes are reversed before parsing, so they are read little-endian:
        // "A0860100" becomes "000186A0", which is 100000.
        String checkSaldo = bytesToHex(isoDep.transceive(BRIZZI_LAST_BALANCE));
        checkSaldo = numberEncoding(checkSaldo.substring(0, 8));
        iLastBalance = (int) Long.parseLong(checkSaldo, 16);
    }

    /**
     * No response status is checked here. The balance is a 24-bit big-endian value in response
     * bytes 2 to 4, and the card number is bytes 8 to 15 as hex, also stored in resultCardNumber.
     */
    private static void getDataTapCash(IsoDep isoDep) throws Exception {
        isoDep.transceive(TAPCASH_UNLOCK);

        byte[] resultData = isoDep.transceive(TAPCASH_COMMAND_DATA);

        int lastBalance = resultData[2] << 16 & 0xFF0000 |
                resultData[3] << 8 & 0x00FF00 |
                resultData[4] << 0 & 0xFF;

        // sign-extend the 24-bit balance
        if ((resultData[2] & 0x80) != 0) {
            // The compound assignment narrows the long mask back to int, filling the top byte, so
            // FF FF FE gives -2.
            lastBalance |= 0xFFFFFFFFFF000000L;
        }

        iLastBalance = lastBalance;
        sCardNumber = bytesToHex(resultCardNumber = Arrays.copyOfRange(resultData, 8, 16));
    }
}
