/*
 * Navigation contract for the about screen: a web page and the policy screen.
 */
package com.dorbetec.rajaampat.router;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface AboutRouter {

    void openWebScreen(String url, String label);

    void openSecurityAndPrivacyPolicyActivity();
}
