/*
 * Launches the shared web page activity either for a URL or for inline policy content, and
 * launches a separate activity for account deletion. Every target is named by its class-name
 * string through generateActivityIntent on the base activity.
 */
package com.dorbetec.rajaampat.router;

import android.content.Intent;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Router;

public class SecurityAndPrivacyPolicyRouterImpl extends Router implements SecurityAndPrivacyPolicyRouter{

    public SecurityAndPrivacyPolicyRouterImpl(AppBase appBase) {
        super(appBase);
    }

    @Override
    public void openWebScreen(String url, String title) {
        Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.WebPageActivity");
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        getRouterAction().startActivity(intent);
    }

    @Override
    public void openPrivacyPolicyScreen(String url, String title) {
        Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.WebPageActivity");
        intent.putExtra("url", "");
        intent.putExtra("title", title);
        intent.putExtra("body", url);
        intent.putExtra("is_privacy_policy", true);
        getRouterAction().startActivity(intent);
    }

    @Override
    public void openDeleteAccountSettingScreen() {
        Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.DeleteAccountSettingActivity");
        getRouterAction().startActivity(intent);
    }
}
