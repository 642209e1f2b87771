/*
 * Navigation contract for settings: restart, quick access, partner setting and log sending.
 */
package com.dorbetec.rajaampat.router;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface MainPreferenceRouter {

    void restartMainScreen();

    void openQuickSettingScreen();

    void openPartnerSettingScreen();

    void openSendLogSettingScreen();
}
