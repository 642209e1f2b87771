/*
 * Declares the actions of the about screen; the interface carries the framework's @Background
 * annotation.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.annotation.Background;

@Background
public interface AboutPresenter {
    void openWebPage(String title, String url);
    void loadOpenSourcePage();
    void loadSecurityAndPrivacyPolicyPage();
    void loadTermsAndConditionPage();
    void loadContent();
}
