/*
 * Contract for the terms and conditions screen: go to the main page, close the app, and open the
 * privacy policy, terms, QA screen or a web page given by url and file name.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.annotation.Background;

@Background
public interface TermsAndConditionPresenter {
    void openMainPage();

    void closeApp();

    void openPrivacyPolicyPage();

    void openTnCScreen();

    void openQAScreen();

    void openWebPage(String url, String fileName);
}
