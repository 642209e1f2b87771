/*
 * Turns a notification tap into a screen launch. Message notifications open the message detail
 * screen through a rebuilt back stack. Promotion notifications restart the main screen in a fresh
 * task. Both paths copy the notificationID from the incoming intent and add a notification_type
 * string, "message" or "promotion", so one receiving extra can tell the two cases apart.
 */
package com.dorbetec.rajaampat.router;

import android.app.TaskStackBuilder;
import android.content.Intent;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Router;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.view.activity.MessageDetailActivity;
import com.dorbetec.rajaampat.view.activity.mainActivity.MainActivity;

public class PopUpApplicationRouterImpl extends Router implements PopUpApplicationRouter{

    public PopUpApplicationRouterImpl(AppBase appBase) {
        super(appBase);
    }

    @Override
    public void openAppsForMessage(Intent intent) {
        Intent messageIntent = generateMessageDetailIntent(intent);
        showAppOverLockScreen(messageIntent);

    }

    private Intent generateMessageDetailIntent(Intent intent) {
        final Intent messageIntent = new Intent(getAppBase().getBaseContext(), MessageDetailActivity.class);

        // A missing notificationID becomes -1, so the detail screen always receives a long and
        // never an absent extra.
        long notificationID = intent.getLongExtra("notificationID", -1);
        messageIntent.putExtra("notificationID",   notificationID);
        messageIntent.putExtra("notification_type", "message");

        return messageIntent;
    }

    private void showAppOverLockScreen(Intent messageIntent) {
        // TaskStackBuilder puts any parent activities declared for MessageDetailActivity ahead of
        // it, so Back leads to that parent. It is built from the application context, not the base
        // activity.
        TaskStackBuilder builder = TaskStackBuilder.create(SamsungPayApplication.getContext());
        builder.addNextIntentWithParentStack(messageIntent);
        builder.startActivities();
    }

    @Override
    public void openAppsForPromotion(Intent intent) {
        final Intent promotionIntent = new Intent(getAppBase().getBaseContext(), MainActivity.class);

        // NEW_TASK together with CLEAR_TASK discards the existing task, so MainActivity starts as
        // its only activity.
        promotionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        long notificationID    = intent.getLongExtra("notificationID", -1);
        promotionIntent.putExtra("notificationID", notificationID);
        promotionIntent.putExtra("notification_type", "promotion");
        // The three promotion extras are passed through unchanged; any that are missing arrive as
        // null.
        promotionIntent.putExtra("PROMOTION_DETAIL_TYPE_EXTRA", intent.getStringExtra("PROMOTION_DETAIL_TYPE_EXTRA"));
        promotionIntent.putExtra("PROMOTION_DETAIL_URL_EXTRA" , intent.getStringExtra("PROMOTION_DETAIL_URL_EXTRA"));
        promotionIntent.putExtra("PROMOTION_DETAIL_TITLE_EXTRA", intent.getStringExtra("PROMOTION_DETAIL_TITLE_EXTRA"));

        getRouterAction().startActivity(promotionIntent);
    }
}
