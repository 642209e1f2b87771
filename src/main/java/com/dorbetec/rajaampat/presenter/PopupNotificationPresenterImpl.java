/*
 * Forwards each popup notification Intent unchanged to PopUpApplicationRouter. The router method
 * used depends on whether the popup is for a message or a promotion. The presenter holds no state
 * besides the router built in the constructor.
 */
package com.dorbetec.rajaampat.presenter;

import android.content.Intent;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.rajaampat.model.viewcallback.PopupNotificationViewCallback;
import com.dorbetec.rajaampat.router.PopUpApplicationRouter;
import com.dorbetec.rajaampat.router.PopUpApplicationRouterImpl;

public class PopupNotificationPresenterImpl extends Presenter<PopupNotificationViewCallback> implements PopupNotificationPresenter {

    private PopUpApplicationRouter popUpApplicationRouter;

    public PopupNotificationPresenterImpl(AppBase appBase, PopupNotificationViewCallback view) {
        super(appBase, view);
        // The router comes from the framework Factory, built with the same app base as the
        // presenter.
        popUpApplicationRouter = Factory.build().router(appBase, PopUpApplicationRouterImpl.class);
    }

    @Override
    public void openAppsForMessage(Intent intent) {
        popUpApplicationRouter.openAppsForMessage(intent);
    }

    @Override
    public void openAppsForPromotion(Intent intent) {
        popUpApplicationRouter.openAppsForPromotion(intent);
    }
}
