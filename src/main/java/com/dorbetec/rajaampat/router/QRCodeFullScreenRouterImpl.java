/*
 * Launches the same full-screen code activity in three modes. Every method puts the code string
 * under CONTENT_QR_CODE and the issuer id under ISSUER_ID. Only the qr_fullscreen_key value from
 * FlagBank differs (QR_VIEW, BAR_VIEW or FROM_RECEIVE_VIEW), and it is the only thing that tells
 * the three launches apart. The intent is built from the base context rather than the base
 * activity.
 */
package com.dorbetec.rajaampat.router;

import android.content.Intent;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Router;
import com.dorbetec.rajaampat.utility.flag.FlagBank;

public class QRCodeFullScreenRouterImpl extends Router implements QRCodeFullScreenRouter {
    public QRCodeFullScreenRouterImpl(AppBase appBase) {
        super(appBase);
    }

    @Override
    public void openQRFullscreen(String value, int issuerId) {
        Intent intent = generateActivityIntent(getAppBase().getBaseContext(), "com.dorbetec.rajaampat.view.activity.QRCodeFullScreenActivity");
        intent.putExtra("CONTENT_QR_CODE", value);
        intent.putExtra("ISSUER_ID", issuerId);
        // The mode flag; this is the only extra that differs between the three methods.
        intent.putExtra("qr_fullscreen_key", FlagBank.QR_VIEW);
        getRouterAction().startActivity(intent);
    }

    @Override
    public void openBarFullscreen(String value, int issuerId) {
        Intent intent = generateActivityIntent(getAppBase().getBaseContext(), "com.dorbetec.rajaampat.view.activity.QRCodeFullScreenActivity");
        intent.putExtra("CONTENT_QR_CODE", value);
        intent.putExtra("ISSUER_ID", issuerId);
        intent.putExtra("qr_fullscreen_key", FlagBank.BAR_VIEW);
        getRouterAction().startActivity(intent);
    }

    @Override
    public void openReceiveQRFullscreen(String barValue, int issuerId) {
        Intent intentReceiveQR = generateActivityIntent(getAppBase().getBaseContext(),
                "com.dorbetec.rajaampat.view.activity.QRCodeFullScreenActivity");
        intentReceiveQR.putExtra("CONTENT_QR_CODE", barValue);
        intentReceiveQR.putExtra("ISSUER_ID", issuerId);
        intentReceiveQR.putExtra("qr_fullscreen_key", FlagBank.FROM_RECEIVE_VIEW);
        getRouterAction().startActivity(intentReceiveQR);
    }
}
