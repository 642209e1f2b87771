/*
 * Starts the about screen's destinations by building explicit activity intents from class-name
 * strings against the current base activity. It then hands each intent to the router action to
 * launch.
 */
package com.dorbetec.rajaampat.router;

import android.content.Intent;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Router;

public class AboutRouterImpl extends Router implements AboutRouter {
  public AboutRouterImpl(AppBase appBase) {
    super(appBase);
  }

  @Override
  public void openWebScreen(String url, String label) {
    Intent intent = generateActivityIntent(getAppBase()
            .getBaseActivity(), "com.dorbetec.rajaampat.view.activity.WebPageActivity");
    // The URL and label travel as the url and title extras, so the receiving screen must read
    // these exact keys.
    intent.putExtra("url", url);
    intent.putExtra("title", label);

    getRouterAction().startActivity(intent);
  }

  @Override
  public void openSecurityAndPrivacyPolicyActivity(){
    Intent intent = generateActivityIntent(
            getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.SecurityAndPrivacyPolicyActivity");

    getRouterAction().startActivity(intent);
  }
}
