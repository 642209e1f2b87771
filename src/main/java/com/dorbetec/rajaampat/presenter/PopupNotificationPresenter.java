/*
 * Contract for opening the app from a popup notification, with one entry for messages and one for
 * promotions, each taking the triggering Intent; both methods carry @OnMain while the type carries
 * @Background.
 */
package com.dorbetec.rajaampat.presenter;

import android.content.Intent;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.framework.android.annotation.OnMain;

@Background
public interface PopupNotificationPresenter {

    @OnMain
    void openAppsForMessage(Intent intent);

    @OnMain
    void openAppsForPromotion(Intent intent);
}
