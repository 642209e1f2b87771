/*
 * Starts CheckUpdateService from the current activity and hands update requests to the app-store
 * helper in Commons.
 */
package com.dorbetec.rajaampat.router;

import android.content.Intent;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Router;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.service.CheckUpdateService;

public class SourceOfFundRouterImpl extends Router implements SourceOfFundRouter {

    public SourceOfFundRouterImpl(AppBase appBase) {
        super(appBase);
    }

    @Override
    public void openCheckUpdateService() {
        // Without a base activity there is no context to start the service from, so the call
        // silently does nothing.
        if (getAppBase().getBaseActivity() != null) {
            Intent iGetVersion = new Intent(new Intent(getAppBase().getBaseActivity(), CheckUpdateService.class));
            getAppBase().getBaseActivity().startService(iGetVersion);
        }
    }

    @Override
    public void openUpdateScreen() {
        Commons.openGalaxyAppStore();
    }
}
