/*
 * Base router holding its AppBase and a RouterAction, plus a helper that builds an activity Intent
 * from a class name.
 */
package com.dorbetec.framework.android.base;

import android.content.Context;
import android.content.Intent;

public class Router {

    private AppBase appBase;
    private RouterAction routerAction;

    /**
     * getCustomRouterAction is called from the constructor, so a subclass override runs before the
     * subclass's own fields are initialized; returning null selects the default RouterAction.
     */
    public Router(AppBase appBase) {
        this.appBase = appBase;
        this.routerAction = getCustomRouterAction(this.appBase);
        if (this.routerAction == null) {
            this.routerAction = new RouterAction(this.appBase);
        }
    }

    public AppBase getAppBase() {
        return appBase;
    }

    public RouterAction getRouterAction() {
        return routerAction;
    }

    public Intent generateActivityIntent(Context context, String activityClassStr) {
        Intent intent = null;
        try {
            intent = new Intent(context, Class.forName(activityClassStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    public RouterAction getCustomRouterAction(AppBase appBase) {
        return null;
    }
}
