/*
 * Thin delegations: closeScreen finishes only the current screen, closeApp calls
 * SamsungPayApplication.clearAllActivity, and openGalaxyApp calls the store helper in Commons.
 */
package com.dorbetec.rajaampat.router;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Router;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.common.Commons;

public class UpdateScreenRouterImpl extends Router implements UpdateScreenRouter {

    public UpdateScreenRouterImpl(AppBase appBase) {
        super(appBase);
    }

    @Override
    public void closeApp() {
        SamsungPayApplication.clearAllActivity();
    }

    @Override
    public void closeScreen() {
        getRouterAction().finish();
    }

    @Override
    public void openGalaxyApp() {
        Commons.openGalaxyAppStore();
    }
}
