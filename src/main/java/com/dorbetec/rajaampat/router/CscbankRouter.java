/*
 * Navigation contract for installing voice data and opening wireless settings.
 */
package com.dorbetec.rajaampat.router;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface CscbankRouter {
    void openTtsInstall();

    void openNfcSetting();
}
