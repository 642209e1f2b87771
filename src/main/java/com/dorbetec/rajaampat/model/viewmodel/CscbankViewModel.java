/*
 * Holds the result of one card read as five public, mutable fields set together by the
 * constructor, plus shared string constants for status codes and failure messages that callers can
 * compare against or put into the response field.
 */
package com.dorbetec.rajaampat.model.viewmodel;

public class CscbankViewModel {
    /**
     * Two success status strings sit beside the failure messages; the class does not check that
     * response holds one of these constants.
     */
    public static final String OK = "9000";
    public static final String BRIZZIOK = "9100";
    public static final String BCA_FAIL = "FAILED TO RETRIEVE INFO FROM BCA FLAZZ";
    public static final String BNI_FAIL = "FAILED TO RETRIEVE INFO FROM BNI TAPCASH";
    public static final String MANDIRI_FAIL = "FAILED TO RETRIEVE INFO FROM MANDIRI EMONEY";
    public static final String BRI_FAIL = "FAILED TO RETRIEVE INFO FROM BRI BRIZZI";
    public static final String NOT_SUPPORTED = "CARD IS NOT SUPPORTED";
    public static final String EMPTY_BYTES = "ERROR WHILE PARSING HEX BYTE INTO STRING, STRING IS NULL";
    public static final String NOT_ISO_DEP = "ISO DEP IS NULL";
    public static final String INVALID = "INVALID_TAG";

    /**
     * Numeric code kept separately from the text response, so both can be read together.
     */
    public int cscbankCode;
    public String response;
    public String cardNumber;
    public String lastBalance;
    public String lastBalanceTts;

    public CscbankViewModel(int cscbankCode, String response, String cardNumber, String lastBalance, String lastBalanceTts) {
        this.cscbankCode = cscbankCode;
        this.response = response;
        this.cardNumber = cardNumber;
        this.lastBalance = lastBalance;
        this.lastBalanceTts = lastBalanceTts;
    }
}
