/*
 * Posts the app's user-facing notifications and popups. Every posting method first creates the
 * same high-importance channel, which is harmless to repeat. It then builds a NotificationCompat
 * with a shared icon, color, default sound and auto-cancel, and posts it under an id chosen per
 * kind. Generic messages get a time-derived id; message, promotion and log notices get a random
 * number; the card re-apply and install-update notices use fixed ids so they can be cancelled or
 * checked later. The popup methods skip the notification shade and start an activity directly.
 */
package com.dorbetec.rajaampat.common.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.view.activity.MessageDetailActivity;
import com.dorbetec.rajaampat.view.activity.PopupNotificationActivity;
import com.dorbetec.rajaampat.view.activity.SendLogActivity;
import com.dorbetec.rajaampat.view.activity.mainActivity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class NotificationUtility {

    private static NotificationUtility instance;
    /**
     * Extra key carrying the launch kind: message, promotion or send_log.
     */
    private static final String NOTIFICATION_TYPE = "notification_type";
    private static final String CHANNEL_NAME_FOR_EVERYONE = "Samsung Pay";

    /**
     * Id of the single channel every notification here posts to; CHANNEL_NAME_FOR_EVERYONE is its
     * user-visible name and the fallback title.
     */
    private static final String SEND_TO_EVERYONE = "SEND TO EVERYONE";
    /**
     * Fixed ids let the dismiss methods cancel these notices and let showInstallUpdate detect one
     * that is already showing.
     */
    private static final int REAPPLY_SAMSUNG_CARD_NOTIF_ID = 140;
    private static final int INSTALL_UPDATE_NOTIF_ID = 139;

    public static NotificationUtility getInstance() {
        if(instance == null) {
            instance = new NotificationUtility();
        }
        return instance;
    }

    private NotificationUtility() {

    }

    /**
     * Posts a notification that opens the given intent. The PendingIntent request code varies with
     * the current time, so successive calls normally get separate one-shot PendingIntents instead
     * of reusing one; being immutable, its intent cannot be filled in later by the sender. After
     * posting, a local broadcast tells in-process receivers that a notification arrived.
     */
    public void showNotification(Context context, String title, String message, Intent gotoPage) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                (int)System.currentTimeMillis() % Integer.MAX_VALUE, gotoPage,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        NotificationChannel channel = new NotificationChannel(SEND_TO_EVERYONE, CHANNEL_NAME_FOR_EVERYONE, NotificationManager.IMPORTANCE_HIGH);
        manager.createNotificationChannel(channel);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // A null title falls back to the channel name; the big-text style lets a long message
        // expand instead of being cut short.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, SEND_TO_EVERYONE)
                .setContentTitle(title == null ? CHANNEL_NAME_FOR_EVERYONE : title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSmallIcon(R.drawable.ic_spay)
                .setLargeIcon((BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_spay)))
                .setAutoCancel(true)
                .setColor(context.getResources().getColor(R.color.colorNotification, null))
                .setSound(soundUri)
                .setContentIntent(pendingIntent);

        // The id is day of month, hour, minute and second as digits, so the 25th at 14:03:07 gives
        // 25140307, and the largest value, 31235959, fits in an int. Locale.US keeps the digits
        // ASCII for parseInt. Two calls in the same second share an id, so the later one replaces
        // the earlier.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddHHmmss", Locale.US);
        Date now = new Date();
        int notif_id = Integer.parseInt(simpleDateFormat.format(now));

        manager.notify(notif_id, notificationBuilder.build());

        // Sent after notify, so receivers react once the notification is already posted.
        Intent intent = new Intent("dana_notification");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Variant taking a ready PendingIntent and a caller-chosen id; unlike the Intent version it
     * sets no big-text style, so long text does not expand, and it sends no local broadcast.
     */
    public void showNotification(Context context, String title, String message, PendingIntent gotoPage,
            int notificationId) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        NotificationChannel channel = new NotificationChannel(SEND_TO_EVERYONE, CHANNEL_NAME_FOR_EVERYONE, NotificationManager.IMPORTANCE_HIGH);
        manager.createNotificationChannel(channel);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, SEND_TO_EVERYONE)
                .setContentTitle(title == null ? CHANNEL_NAME_FOR_EVERYONE : title)
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_spay)
                .setLargeIcon((BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_spay)))
                .setAutoCancel(true)
                .setColor(context.getResources().getColor(R.color.colorNotification, null))
                .setSound(soundUri)
                .setContentIntent(gotoPage);

        Timber.d("showNotification time = "+ notificationId);

        manager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Like the previous variant, but with big text and one action button that fires the same
     * PendingIntent as tapping the body; the icon argument 0 passes no icon resource.
     */
    public void showNotificationWithButton(Context context, String title, String message,
            String buttonText, PendingIntent gotoPage, int notificationId) {

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        NotificationChannel channel = new NotificationChannel(SEND_TO_EVERYONE,
                CHANNEL_NAME_FOR_EVERYONE, NotificationManager.IMPORTANCE_HIGH);
        manager.createNotificationChannel(channel);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder
                = new NotificationCompat.Builder(context, SEND_TO_EVERYONE)
                .setContentTitle(title == null ? CHANNEL_NAME_FOR_EVERYONE : title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSmallIcon(R.drawable.ic_spay)
                .setLargeIcon((BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_spay)))
                .setAutoCancel(true)
                .setColor(context.getResources().getColor(R.color.colorNotification, null))
                .setSound(soundUri)
                .setContentIntent(gotoPage)
                .addAction(0, buttonText, gotoPage);

        manager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Opens the main screen in a fresh task, clearing any existing one, with a boolean
     * status-check extra set to true.
     */
    public void showSamsungCardNotification(Context context, String title, String message) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("CHECK_SAMSUNG_CARD_STATUS", true);

        showNotification(context, title, message, intent);
    }

    /**
     * Posts the re-apply notice only for a logged-in user, and only when the stored registration
     * status has just become noneFilled. For example, a previous value of anything else with a
     * current noneFilled posts, while the next call sees previous noneFilled and posts nothing.
     * Every call that passes the login check saves the current status as previous, whether or not
     * it posted.
     */
    public void showReapplySamsungCardNotification(Context context) {
        if (!Preferences.isLogInSamsungPay()) {
            return;
        }

        String samsungStatus = Preferences.getSamsungCardRegistrationStatus();
        boolean isShowNotification = "noneFilled".equals(samsungStatus) &&
                !"noneFilled".equals(Preferences.getPreviousSamsungCardRegistrationStatus());

        if (isShowNotification) {
            String urlToLoad = "https://app.spay-partner"
                    + ".example/?ref=REFERRAL_ID_PLACEHOLDER";

            Intent gotoPage = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToLoad));
            gotoPage.putExtra("notificationID", REAPPLY_SAMSUNG_CARD_NOTIF_ID);
            // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent for this notice and
            // replaces its extras each time it is rebuilt.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, gotoPage,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            String title = context.getString(R.string.samsung_card_notification_reapply_title);
            String bodyText = context.getString(R.string.samsung_card_notification_reapply_body);
            String buttonText = context.getString(R.string.samsung_card_notification_reapply_button);
            NotificationUtility.getInstance().showNotificationWithButton(context, title, bodyText,
                    buttonText, pIntent, REAPPLY_SAMSUNG_CARD_NOTIF_ID);
        }
        Preferences.setPreviousSamsungCardRegistrationStatus(samsungStatus);
    }

    public void dismissReapplySamsungCardNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(REAPPLY_SAMSUNG_CARD_NOTIF_ID);
    }

    /**
     * Posts a message notice that opens the detail screen with its parent screens stacked behind
     * it, so Back leads into the app. The random number is both the PendingIntent request code and
     * the notification id, so separate notices normally neither replace each other nor share an
     * intent. The app name is the title and the passed title becomes the body.
     */
    public void showMessageNotification(Context context, String title, long datetime) {
        Intent gotoPage = new Intent(context, MessageDetailActivity.class);
        // The long timestamp travels under the notificationID extra; it is not the id the
        // notification is posted under.
        gotoPage.putExtra("notificationID", datetime);
        gotoPage.putExtra(NOTIFICATION_TYPE, "message");

        int not_nu = Commons.generateRandom();
        Timber.d("showMessageNotification not_nu = "+ not_nu);
        PendingIntent gotoPageWrapper = TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(gotoPage)
                .getPendingIntent(not_nu, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        String textMsg = SamsungPayApplication.getContext().getString(R.string.app_name);

        showNotification(context, textMsg, title, gotoPageWrapper, not_nu);
    }

    // show notification for promotion
    public void showPromotionNotification(Context context, String title, long datetime,
            String url, String detailType) {
        // Carries the promotion's type, URL and title as extras to the main screen, using the same
        // random-id and parent-stack pattern as showMessageNotification.
        Intent gotoPage = new Intent(context, MainActivity.class);
        gotoPage.putExtra("notificationID", datetime);
        gotoPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        gotoPage.putExtra(NOTIFICATION_TYPE, "promotion");
        gotoPage.putExtra("PROMOTION_DETAIL_TYPE_EXTRA", detailType);
        gotoPage.putExtra("PROMOTION_DETAIL_URL_EXTRA", url);
        gotoPage.putExtra("PROMOTION_DETAIL_TITLE_EXTRA", title);

        int not_nu = Commons.generateRandom();

        PendingIntent gotoPageWrapper = TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(gotoPage)
                .getPendingIntent(not_nu, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String textMsg = SamsungPayApplication.getContext().getString(R.string.app_name);

        showNotification(context, textMsg, title, gotoPageWrapper, not_nu);
    }

    public void showPopupPromotion(Context context, String title,long datetime,
            String url, String detailType, String imageURL) {

        // Starts the popup screen at once instead of posting a notification;
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an activity.
        Intent gotoPage = new Intent(context, PopupNotificationActivity.class);
        gotoPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        gotoPage.putExtra("notificationID", datetime);
        gotoPage.putExtra("notification_title_extra", title);
        gotoPage.putExtra("PROMOTION_DETAIL_URL_EXTRA", url);
        gotoPage.putExtra("PROMOTION_DETAIL_TYPE_EXTRA", detailType);
        gotoPage.putExtra("notification_image_url_extra", imageURL);
        gotoPage.putExtra(NOTIFICATION_TYPE, "promotion");

        context.startActivity(gotoPage);

    }

    public void showPopupMessage(Context context, String body,long datetime,
            String imageURL) {

        Intent gotoPage = new Intent(context, PopupNotificationActivity.class);
        gotoPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        gotoPage.putExtra("notificationID", datetime);
        // The message body goes in the title extra, the same key showPopupPromotion uses for its
        // title.
        gotoPage.putExtra("notification_title_extra", body);
        gotoPage.putExtra("notification_image_url_extra", imageURL);
        gotoPage.putExtra(NOTIFICATION_TYPE, "message");

        context.startActivity(gotoPage);
    }

    /**
     * Creates the shared channel on its own so it exists before anything is posted; the show
     * methods still create it again on every call.
     */
    public void initNotificationChannel(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        NotificationChannel channel = new NotificationChannel(SEND_TO_EVERYONE,
                CHANNEL_NAME_FOR_EVERYONE, NotificationManager.IMPORTANCE_HIGH);
        manager.createNotificationChannel(channel);

    }

    /**
     * Posts a notice that opens the send-log screen with an int extra of 1 and kind send_log,
     * using the same random-id and parent-stack pattern as showMessageNotification.
     */
    public void showSendLogNotification(Context context, String title) {
        Intent gotoPage = new Intent(context, SendLogActivity.class);
        int SEND_LOG_NOTIFICATION_CLICKED = 1;
        gotoPage.putExtra("isSendLogNotificationClicked",
                SEND_LOG_NOTIFICATION_CLICKED);
        gotoPage.putExtra(NOTIFICATION_TYPE, "send_log");

        int not_nu = Commons.generateRandom();
        Timber.d("showMessageNotification not_nu = "+ not_nu);
        PendingIntent gotoPageWrapper = TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(gotoPage)
                .getPendingIntent(not_nu, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        String textMsg = SamsungPayApplication.getContext().getString(R.string.app_name);
        showNotification(context, textMsg, title, gotoPageWrapper, not_nu);
    }

    /**
     * Keeps at most one install-update notice showing: if a notification with the fixed id is
     * still active, it returns without reposting or recording analytics. Tapping the notice opens
     * InstallLandingActivity, which completes or resumes the update.
     */
    public void showInstallUpdate(Context context){

        NotificationManager manager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] statusBarNotifications
                = manager.getActiveNotifications();
        if (statusBarNotifications != null && statusBarNotifications.length > 0) {

            for (StatusBarNotification stb : statusBarNotifications) {

                if (stb.getId() == INSTALL_UPDATE_NOTIF_ID) {

                    return;
                }
            }
        }

        Intent gotoPage = new Intent(context, InstallLandingActivity.class);
        gotoPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The fixed id doubles as the PendingIntent request code, and the back stack is built from
        // the application context.
        PendingIntent gotoPageWrapper = TaskStackBuilder.create(SamsungPayApplication.getContext())
                .addNextIntentWithParentStack(gotoPage)
                .getPendingIntent(INSTALL_UPDATE_NOTIF_ID,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager nManager = context
                .getSystemService(NotificationManager.class);
        NotificationChannel channel
                = new NotificationChannel(SEND_TO_EVERYONE,
                CHANNEL_NAME_FOR_EVERYONE, NotificationManager.IMPORTANCE_HIGH);
        nManager.createNotificationChannel(channel);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder
                = new NotificationCompat.Builder(context, SEND_TO_EVERYONE)
                .setContentTitle(context.getResources().getString(R.string.update_notif_title))
                .setContentText(context.getResources().getString(R.string.update_notif_body))
                .setSmallIcon(R.drawable.ic_spay)
                .setLargeIcon((BitmapFactory.decodeResource(context.getResources(), R
                        .drawable.ic_spay)))
                .setAutoCancel(true)
                .setColor(context.getResources().getColor(R.color.colorNotification, null))
                .setSound(soundUri)
                .setContentIntent(gotoPageWrapper);

        // Recorded only when the notice is actually posted, not when an existing one caused an
        // early return.
        nManager.notify(INSTALL_UPDATE_NOTIF_ID, notificationBuilder.build());

        AnalyticsTool.recordEvent("notif_dl_update", false);
    }

    /**
     * Cancels the install notice by its fixed id; any exception from the cancel is logged instead
     * of thrown.
     */
    public void dismissInstallUpdate(Context context) {
        NotificationManager nManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        try {
            nManager.cancel(INSTALL_UPDATE_NOTIF_ID);
        } catch (Exception ex) {
            Commons.logError("dismissInstallUpdate %s", ex.getMessage());
        }
    }
}
