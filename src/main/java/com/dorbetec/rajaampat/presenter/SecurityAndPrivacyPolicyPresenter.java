/*
 * Contract for the security and privacy screen: open the privacy policy, open the delete-account
 * settings, and decide whether the delete-account option is shown.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.annotation.Background;

@Background
public interface SecurityAndPrivacyPolicyPresenter {
    void loadPrivacyPolicyPage();

    void loadDeleteAccountSetting();

    void checkDeleteAccountVisibility();
}
