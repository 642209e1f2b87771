/*
 * Empty implementation that only hands the AppBase to the Router base class and adds no
 * navigation.
 */
package com.dorbetec.rajaampat.router;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Router;

public class PopupNotificationRouterImpl extends Router implements PopupNotificationRouter {

    public PopupNotificationRouterImpl(AppBase appBase) {
        super(appBase);
    }
}
