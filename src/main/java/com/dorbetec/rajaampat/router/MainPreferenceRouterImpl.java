/*
 * Launches the settings screen's destinations through explicit intents built from activity class
 * names. Three of them are plain starts, while the restart call relaunches the main activity as a
 * fresh task.
 */
package com.dorbetec.rajaampat.router;

import android.content.Intent;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Router;

public class MainPreferenceRouterImpl extends Router implements MainPreferenceRouter {

    public MainPreferenceRouterImpl(AppBase appBase) {
        super(appBase);
    }

    @Override
    public void restartMainScreen() {
        Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.mainActivity.MainActivity");
        // NEW_TASK combined with CLEAR_TASK finishes every activity in the task before the main
        // activity starts, so back navigation cannot return to the old screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Extra that lets the main activity tell this relaunch apart from an ordinary start.
        intent.putExtra("sign_out", true);
        getRouterAction().startActivity(intent);
    }

    @Override
    public void openQuickSettingScreen() {
        Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.settingActivity.QuickAccessSettingActivity");
        getRouterAction().startActivity(intent);
    }

    @Override
    public void openPartnerSettingScreen() {
        Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.PartnerSettingActivity");
        getRouterAction().startActivity(intent);
    }

    @Override
    public void openSendLogSettingScreen() {
        Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.SendLogActivity");
        getRouterAction().startActivity(intent);
    }
}
