/*
 * Reacts to a broadcast describing a scheduled message or promotion. It shows that item as a
 * system notification, a popup, or both, through NotificationUtility. Everything is driven by
 * intent extras: "id" must be non-zero, "type" chooses between message and promotion, and the two
 * boolean flags choose the display forms independently. Nothing is shown unless every account
 * check passes.
 */
package com.dorbetec.rajaampat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.common.notification.NotificationUtility;
import com.dorbetec.rajaampat.interactor.SamsungAccountInteractor;
import com.dorbetec.rajaampat.interactor.SamsungAccountInteractorImpl;

public class NotificationScheduled extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Show nothing unless a valid, unchanged and verified Samsung account is logged in
        SamsungAccountInteractor samsungAccountInteractor = new SamsungAccountInteractorImpl(context);
        if(samsungAccountInteractor.isSamsungAccountLoggedInApp() &&
                samsungAccountInteractor.isSamsungAccountLoggedInDevice() &&
                !samsungAccountInteractor.isSamsungAccountChanged() &&
                samsungAccountInteractor.isSamsungAccountVerified()){
            // A missing "id" extra defaults to 0, and 0 is treated as no item, so such intents are
            // dropped silently.
            Long id = intent.getLongExtra("id",0);
            if(id != 0){
                String type = intent.getStringExtra("type");
                String title = intent.getStringExtra("title");
                String imageUrl = intent.getStringExtra("imageUrl");
                boolean isAndroidNotif = intent.getBooleanExtra("is_android_notif",false);
                boolean isPopup = intent.getBooleanExtra("is_popup",false);
                // TextUtils.equals accepts a null type. A missing or unrecognised type falls
                // through both branches and shows nothing.
                if (TextUtils.equals(type,"scheduled_message")){
                    // The flags are independent. Both true shows a notification and a popup, both
                    // false shows and logs nothing.
                    if(isAndroidNotif){
                        // SHOW NOTIFICATION
                        NotificationUtility.getInstance().showMessageNotification(context,title,id);
                        Commons.logApplication("NotificationScheduled message is_android_notif");
                    }
                    if(isPopup){
                        // SHOW POP UP
                        NotificationUtility.getInstance().showPopupMessage(context,title,id,imageUrl);
                        Commons.logApplication("NotificationScheduled message is_popup");
                    }
                } else if (TextUtils.equals(type,"scheduled_promotion")){
                    // These extras are read only for promotions and are passed on as null when
                    // absent.
                    String url = intent.getStringExtra("url");
                    String promotionType = intent.getStringExtra("promotionType");
                    if(isAndroidNotif){
                        // SHOW NOTIFICATION
                        NotificationUtility.getInstance().showPromotionNotification(context,title,id,url,promotionType);
                        Commons.logApplication("NotificationScheduled promotion is_android_notif");
                    }
                    if(isPopup){
                        // SHOW POP UP
                        NotificationUtility.getInstance().showPopupPromotion(context,title,id,url,promotionType,imageUrl);
                        Commons.logApplication("NotificationScheduled promotion is_popup");
                    }
                }
            }
        }
    }
}
