/*
 * Opens the message list activity through a class-name intent. Update requests go to a shared
 * Commons helper instead of launching a screen from here.
 */
package com.dorbetec.rajaampat.router;

import android.content.Intent;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Router;
import com.dorbetec.rajaampat.common.Commons;

public class HomeRouterImpl extends Router implements HomeRouter {
  public HomeRouterImpl(AppBase appBase) {
    super(appBase);
  }

  @Override
  public void openUpdateScreenActivity() {
    Commons.openGalaxyAppStore();
  }

  @Override
  public void openViewMore() {
    Intent intent = generateActivityIntent(getAppBase()
            .getBaseActivity(), "com.dorbetec.rajaampat.view.activity.MessageListActivity");

    getRouterAction().startActivity(intent);
  }
}
