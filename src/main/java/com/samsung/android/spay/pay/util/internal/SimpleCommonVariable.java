/*
 * String constants: a service type key and two broadcast action names, one for FMM app lock and
 * one for FMM wipe-out.
 */
package com.samsung.android.spay.pay.util.internal;

public class SimpleCommonVariable {

    public static final String SERVICE_TYPE_KR = "SERVICE_TYPE_KR";

    // FMM
    public static final String BROADCAST_FMM_APPLOCK = "com.samsung.android.app.spay.action.FMM_APPLOCK";
    public static final String BROADCAST_FMM_WIPEOUT = "com.samsung.android.app.spay.action.FMM_WIPEOUT";

}
