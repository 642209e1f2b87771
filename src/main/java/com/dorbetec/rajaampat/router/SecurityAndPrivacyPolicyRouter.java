/*
 * Contract for settings navigation: account deletion, a policy shown from a body string, and a
 * plain web page.
 */
package com.dorbetec.rajaampat.router;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface SecurityAndPrivacyPolicyRouter {
    void openDeleteAccountSettingScreen();
    void openPrivacyPolicyScreen(String body, String title);
    void openWebScreen(String url, String title);
}
