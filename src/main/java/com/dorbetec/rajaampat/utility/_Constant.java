/*
 * Supplies a set of named string values, each produced at call time by passing this class and a
 * string literal to the library's Crypto.decode. Every getter has the same one-line shape, so what
 * it returns depends entirely on Crypto.decode. Nothing is cached, and every call decodes again.
 */
package com.dorbetec.rajaampat.utility;

import com.dorbetec.library.android.standard.proguard.annotation.Keep;
import com.dorbetec.library.android.standard.util.Crypto;

@Keep
public class _Constant {
    /**
     * Getter names mirror the private field names in Constant, for example getConsId for CONS_ID
     * and getSpayAlgorithm2 for SPAY_ALGORITHM_2.
     */
    public static final String getConsId(){
        return Crypto.decode(_Constant.class, "");
    }

    public static final String getConsKey(){
        return Crypto.decode(_Constant.class, "");
    }

    public static final String getConsPassword() {
        return Crypto.decode(_Constant.class, "");
    }
    public static final String getFileDirPath(){
        return Crypto.decode(_Constant.class, "");
    }
    public static final String getUpdateServiceName(){
        return Crypto.decode(_Constant.class, "");
    }
    public static final String getUpdateBroadcast(){
        return Crypto.decode(_Constant.class, "");
    }
    public static final String getIntentVersionCode(){
        return Crypto.decode(_Constant.class, "");
    }
    public static final String getIntentForcedUpdate(){
        return Crypto.decode(_Constant.class, "");
    }
    public static final String getIntentModelType(){
        return Crypto.decode(_Constant.class, "");
    }
    public static final String getApkName(){
        return Crypto.decode(_Constant.class, "");
    }
    public static final String getFingerprint(){
        return Crypto.decode(_Constant.class, "");
    }
    public static final String getSamsungPayClientSecret(){
        return Crypto.decode(_Constant.class, "");
    }
    public static final String getSamsungPayClientId(){
        return Crypto.decode(_Constant.class, "");
    }
    /**
     * The two salt keys are separate getters, as are the two algorithm values below, so a caller
     * needing both makes two decode calls.
     */
    public static final String getSbaasSaltKey1(){
        return Crypto.decode(_Constant.class, "");
    }
    public static final String getSbaasSaltKey2(){
        return Crypto.decode(_Constant.class, "");
    }
    public static final String getFcmSpayFull(){
        return Crypto.decode(_Constant.class, "");
    }
    public static final String getFcmSpayAll(){
        return Crypto.decode(_Constant.class, "");
    }
    public static final String getFcmSpayStub(){
        return Crypto.decode(_Constant.class, "");
    }
    public static final String getPromotionImagePrefix(){
        return Crypto.decode(_Constant.class, "");
    }
    public static final String getSpayAlgorithm1(){
        return Crypto.decode(_Constant.class, "");
    }
    public static final String getSpayAlgorithm2(){
        return Crypto.decode(_Constant.class, "");
    }
    /**
     * Listed last here, whereas FORCE_LOGOUT sits after FCM_SPAY_STUB among the fields of
     * Constant. The order has no effect on the returned values.
     */
    public static final String getForceLogout(){
        return Crypto.decode(_Constant.class, "");
    }
}
