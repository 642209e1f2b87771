/*
 * Integer issuer identifiers, a lookup from a code to its display label, and an issuer count that
 * depends on NFC support.
 */
package com.dorbetec.rajaampat.common;

public class IssuerCode {

	/**
	 * The codes are not contiguous: small values for wallet issuers, 8000001 to 8000004 for card
	 * issuers, and -1 as a placeholder.
	 */
	public static final int
			CSCBANK = 3,
			SAMSUNG_CARD = 1,
			DANA = 2,
			OVO = 5,
			GOPAY = 6,
			COMING_SOON = -1,
			MANDIRI_EMONEY = 8000001,
			BRI_BRIZZI = 8000002,
			BNI_TAPCASH = 8000003,
			BCA_FLAZZ = 8000004;

	public static String getIssuerString(int issuerCode) {
		String issuer = null;
		// Codes 2, 5 and 6, and any unknown value, match no case and leave issuer null, so callers
		// must handle a null label.
		switch (issuerCode) {
            case SAMSUNG_CARD:
                issuer = "SAMSUNG CARD";
                break;
	        case COMING_SOON:
		        issuer = "COMING SOON";
		        break;
	        case CSCBANK:
		        issuer = "CONTACTLESS SMART CARD ISSUED BY BANK";
		        break;
	        case MANDIRI_EMONEY:
		        issuer = "MANDIRI EMONEY";
		        break;
	        case BRI_BRIZZI:
		        issuer = "BRI BRIZZI";
		        break;
	        case BNI_TAPCASH:
		        issuer = "BNI TAPCASH";
		        break;
	        case BCA_FLAZZ:
		        issuer = "BCA FLAZZ";
		        break;
        }
		return issuer;
	}

	public static int getTotalIssuer(){
		// Returns 3 when Commons reports NFC hardware and 2 otherwise; the count is fixed here,
		// not derived from the constants above.
		return Commons.isDeviceHasNfc() ? 3 : 2;
	}
}
