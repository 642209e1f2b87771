/*
 * Holds one accessor that returns the result of Crypto.decode, called with this class and a string
 * literal.
 */
package com.dorbetec.library.android.standard.util;

import com.dorbetec.library.android.standard.proguard.annotation.Keep;

@Keep
public class _Crypto {

    public static final String getConcealEntityId() {
        return Crypto.decode(_Crypto.class, "");
    }
}
