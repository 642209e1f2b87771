/*
 * Reads four kinds of e-money card, one per test, through ApduCommand.useIsoDep, with
 * ShadowCardIsoDep registered as a Robolectric shadow. Each test builds an EmoneyCard of one kind
 * with a card number and a balance in whole rupiah. assertRead then checks that the returned
 * CscbankViewModel carries that issuer's code, the OK status, the same card number, and the
 * balance as display text.
 */
package com.dorbetec.rajaampat.common;

import static org.junit.Assert.assertEquals;

import com.dorbetec.rajaampat.model.viewmodel.CscbankViewModel;
import com.dorbetec.standin.nfc.EmoneyCard;
import com.dorbetec.standin.nfc.EmoneyCard.Kind;
import com.dorbetec.standin.nfc.ShadowCardIsoDep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** One read per issuer's APDU sequence, against a stand-in card of that kind. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardIsoDep.class)
public class EmoneyCardReadTest {

    @Test
    public void flazzCard() throws Exception {
        assertRead(IssuerCode.BCA_FLAZZ, new EmoneyCard(Kind.FLAZZ, "0145201234567890", 125000), "Rp 125.000");
    }

    @Test
    public void mandiriCard() throws Exception {
        assertRead(IssuerCode.MANDIRI_EMONEY, new EmoneyCard(Kind.MANDIRI_EMONEY, "6032984012345678", 1250500), "Rp 1.250.500");
    }

    @Test
    public void brizziCard() throws Exception {
        assertRead(IssuerCode.BRI_BRIZZI, new EmoneyCard(Kind.BRIZZI, "6013500123456789", 87000), "Rp 87.000");
    }

    @Test
    public void tapcashCard() throws Exception {
        assertRead(IssuerCode.BNI_TAPCASH, new EmoneyCard(Kind.TAPCASH, "7546990012345678", 20000), "Rp 20.000");
    }

    /**
     * issuer is the expected IssuerCode constant, and balance is the expected display text with
     * dots grouping thousands, so 1250500 must come back as "Rp 1.250.500".
     */
    private void assertRead(int issuer, EmoneyCard card, String balance) throws Exception {
        // card.tap() gives the tag the reader sees, and useIsoDep returns its result directly, so
        // no waiting is needed before the checks.
        CscbankViewModel read = ApduCommand.useIsoDep(card.tap());

        assertEquals(issuer, read.cscbankCode);
        assertEquals(CscbankViewModel.OK, read.response);
        // The number must be read back exactly as the card was built with it, e.g.
        // "0145201234567890" for the first card.
        assertEquals(card.number(), read.cardNumber);
        assertEquals(balance, read.lastBalance);
    }
}
