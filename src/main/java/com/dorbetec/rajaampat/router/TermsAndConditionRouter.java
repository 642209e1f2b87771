/*
 * Contract for the terms flow: terms and quick-access screens, web and policy pages, returning to
 * main, and closing the app.
 */
package com.dorbetec.rajaampat.router;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface TermsAndConditionRouter {
    void openTnCScreen();
    void openQAScreen(boolean isFirst);
    void openMainScreen();

    void openWebScreen(String url, String partTnC);
    void openPrivacyPolicyScreen(String bodyString, String partTnC);

    void closeApp();
}
