package com.dorbetec.rajaampat.stubserver;

/**
 * Part of the local server stand-ins: the back end's session table as the e-wallet and card
 * stand-ins see it when they check an X-Sb-Token.
 */
public interface Sessions {

    /** The sbaas user id the token was issued to, or null for an unknown or expired token. */
    Long userOf(String token);
}
