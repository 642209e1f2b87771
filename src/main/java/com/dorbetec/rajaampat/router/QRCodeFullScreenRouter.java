/*
 * Contract for showing a code value full screen in three modes, each with an issuer id.
 */
package com.dorbetec.rajaampat.router;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface QRCodeFullScreenRouter {
    void openQRFullscreen(String value, int issuerId);
    void openBarFullscreen(String value, int issuerId);
    void openReceiveQRFullscreen(String value, int issuerId);
}
