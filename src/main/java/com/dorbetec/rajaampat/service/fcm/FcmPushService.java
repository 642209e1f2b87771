/*
 * Receives Firebase Cloud Messaging pushes and registration tokens for the app. onMessageReceived
 * accepts a data payload only when the account interactor reports a logged-in, unchanged account,
 * or when the sender matches _Constant.getFcmSpayStub(). It then passes the map to handleData,
 * which branches on the payload's "type" value. Those branches start log uploads, store scheduled
 * or live messages and promotions with Sugar ORM, register cache-control entries, prefetch images,
 * record analytics events and show popups or system notifications. The interactor fields are
 * rebuilt for every received message before handleData reads them, and analytics tracking runs for
 * the service's lifetime.
 */
package com.dorbetec.rajaampat.service.fcm;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.orm.SugarRecord;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.CacheControlTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.common.notification.NotificationUtility;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.datasource.remote.APISamsungCard;
import com.dorbetec.rajaampat.interactor.MessageDetailInteractor;
import com.dorbetec.rajaampat.interactor.MessageDetailInteractorImpl;
import com.dorbetec.rajaampat.interactor.PromotionListInteractor;
import com.dorbetec.rajaampat.interactor.PromotionListInteractorImpl;
import com.dorbetec.rajaampat.interactor.SamsungAccountInteractor;
import com.dorbetec.rajaampat.interactor.SamsungAccountInteractorImpl;
import com.dorbetec.rajaampat.interactor.SamsungPayServerInteractor;
import com.dorbetec.rajaampat.interactor.SamsungPayServerInteractorImpl;
import com.dorbetec.rajaampat.interactor.SendLogInteractor;
import com.dorbetec.rajaampat.interactor.SendLogInteractorImpl;
import com.dorbetec.rajaampat.model.entity.Message;
import com.dorbetec.rajaampat.model.entity.Promotion;
import com.dorbetec.rajaampat.service.CacheService;
import com.dorbetec.rajaampat.utility.Configuration;
import com.dorbetec.rajaampat.utility._Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import timber.log.Timber;

public class FcmPushService extends FirebaseMessagingService {

  public static final String NOTIFICATION_TYPE = "notification_type";

  /**
   * Each of these is assigned in onMessageReceived before handleData runs, so handleData must not
   * be reached by another path while they are still null.
   */
  private MessageDetailInteractor messageDetailInteractor;
  private PromotionListInteractor promotionListInteractor;
  /**
   * Assigned only in onNewToken; message handling never reads it.
   */
  private SamsungPayServerInteractor samsungPayServerInteractor;
  private SendLogInteractor sendLogInteractor;

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    Timber.d("remote message received");
    // A fresh interactor per push, so login state is read at delivery time rather than cached from
    // an earlier message.
    SamsungAccountInteractor samsungAccountInteractor =
        new SamsungAccountInteractorImpl(getBaseContext());
    sendLogInteractor = new SendLogInteractorImpl(getBaseContext());
    messageDetailInteractor = new MessageDetailInteractorImpl(getBaseContext());
    promotionListInteractor = new PromotionListInteractorImpl(getBaseContext());

    // Either check alone admits the message: a logged-in account that has not changed, or a sender
    // equal to _Constant.getFcmSpayStub(). A push from another sender while logged out, or after
    // an account change, is dropped silently.
    if ((samsungAccountInteractor.isSamsungAccountLoggedInApp()
        && !samsungAccountInteractor.isSamsungAccountChanged())
        || _Constant.getFcmSpayStub().equals(remoteMessage.getFrom())) {
      // Only the data map is handled. A push that carries only a notification part and no data
      // entries does nothing here.
      if (remoteMessage.getData().size() > 0) {
        Timber.d("kiran: FCM Message data payload: %s", remoteMessage.getData());
        Commons.logApplication("FCM verified and received: %s", remoteMessage.getData());
        handleData(remoteMessage.getData());
      }
    }
  }

  /**
   * Dispatches on the "type" entry. A type that matches no branch falls through all of them and
   * nothing happens.
   */
  private void handleData(Map<String, String> data) {
    SamsungAccountInteractor samsungAccountInteractor =
        new SamsungAccountInteractorImpl(getBaseContext());
    // A payload without a "type" key leaves type null, and the first equals call below then
    // throws.
    String type = data.get("type");

    if (type.equals("send_log")) {
      try {
        // parseBoolean yields true only for "true", ignoring case. A missing or other value gives
        // false.
        boolean isAllKeys = Boolean.parseBoolean(data.get("include_db"));
        String logID = data.get("log_id");
        // log_type must be a JSON array string. Anything else throws here, is caught below, and no
        // upload is sent.
        JSONArray logTypeFCM = new JSONArray(data.get("log_type"));
        List<String> logType = new ArrayList<>();

        // Example: ["http","all","error"] adds "http", then the four fixed names on "all", and
        // stops. The list is http, application, http, error, samsungaccount: duplicates are kept
        // and "error" after "all" is never read.
        for (int i = 0; i < logTypeFCM.length(); i++) {
          if (logTypeFCM.getString(i).equals("all")) {
            logType.add("application");
            logType.add("http");
            logType.add("error");
            logType.add("samsungaccount");
            break;
          } else {
            logType.add(logTypeFCM.getString(i));
          }
        }

        // An empty array leaves the list empty, and no upload is requested.
        if (logType.size() > 0) {
          sendLogInteractor.sendLogToServer(logID, isAllKeys, logType, 3);
        }
      } catch (Exception exception) {
        Commons.logError("handleData %s", exception.getMessage());
      }
    } else if (type.equals("scheduled_message")) {
      Timber.d("handleData: is scheduled_message");
      Long messageId = Long.valueOf(data.get("id"));
      String encryptedId = data.get("encrypted_id");

      // The debug notification with the id is shown only when the environment is exactly
      // issuerstgRelease or issuerstgDebug.
      String environment = Configuration.getInstance().getEnvironment();
      if (TextUtils.equals(environment, "issuerstgRelease") ||
          TextUtils.equals(environment, "issuerstgDebug")) {
        NotificationUtility.getInstance()
            .showSendLogNotification(this,
                getString(R.string.notification_scheduled_message) + " id:" + messageId);
      }

      Message message = new Message();
      // Unless detailed_fcm is exactly "true", the message is fetched from the server; otherwise
      // it is built from payload fields with no request.
      if (!TextUtils.equals(data.get("detailed_fcm"), "true")) {
        // Counts 3, 2, 1, so up to three requests are made back to back, stopping at the first
        // non-null result. If all three return null, message is null and nothing below is saved or
        // recorded.
        for (int i = 3; i > 0; i--) {
          message = messageDetailInteractor.requestScheduledMessageDetail(messageId, encryptedId);
          if (message != null) break;
        }
      } else {
        // Long.valueOf and the other numeric parses in this block throw on a missing or
        // non-numeric field. Outside the send_log branch nothing catches that.
        message.setId(messageId);
        message.setPublishedDate(Long.valueOf(data.get("published_date")));
        message.setDelete(Boolean.valueOf(data.get("is_delete")));
        message.setTitle(data.get("title"));
        message.setDescription(data.get("description"));
        message.setUpdatedDate(Long.valueOf(data.get("updated_date")));
        message.setAndroidNotif(Boolean.valueOf(data.get("is_android_notif")));
        message.setPopupNotif(Boolean.valueOf(data.get("is_popup")));
        message.setImageUrl(data.get("image_url"));

        // The second argument is c_expired_at and the third is published_date divided by 1000 with
        // truncation, e.g. 1700000000123 becomes 1700000000.
        String cacheKey = CacheService.createCacheControlObject("app-messages",
            Long.valueOf(data.get("c_expired_at")), Long.valueOf(data.get("published_date")) / 1000);
        CacheControlTool.getInstance().add(cacheKey);
      }

      if (message != null) {
        // Scheduled messages are always stored with the delete flag set, overriding is_delete from
        // the payload. The later "message" push clears it for an existing record.
        message.setDelete(true);
        SugarRecord.save(message);
        Commons.logApplication("getMessage saved as %d", messageId);

        // The image is fetched into the cache ahead of display; a message without image_url skips
        // this.
        if (message.getImageUrl() != null) {
          CacheService.saveImageToCache(message.getImageUrl());
        }

        Map<String, String> eventTracking = new HashMap<>();
        eventTracking.put("type", "message");
        eventTracking.put("id", data.get("id"));
        eventTracking.put("locations", "location_off");
        AnalyticsTool.recordEvent("notif_silentpush", eventTracking);
      }
    } else if (type.equals("scheduled_promotion")) {
      Timber.d("handleData: is scheduled_promotion");
      Long promotionId = Long.valueOf(data.get("id"));
      String encryptedId = data.get("encrypted_id");

      String environment = Configuration.getInstance().getEnvironment();
      if (TextUtils.equals(environment, "issuerstgRelease") ||
          TextUtils.equals(environment, "issuerstgDebug")) {
        NotificationUtility.getInstance()
            .showSendLogNotification(this,
                getString(R.string.notification_scheduled_promotion) + " id:" + promotionId);
      }

      Promotion promotion = new Promotion();
      if (!TextUtils.equals(data.get("detailed_fcm"), "true")) {
        // Same three-attempt fetch as for messages. A null result after all three skips saving and
        // the analytics event.
        for (int i = 3; i > 0; i--) {
          promotion = promotionListInteractor.requestScheduledPromotionDetail(promotionId,
              encryptedId);
          if (promotion != null) break;
        }
      } else {
        promotion.setId(promotionId);
        promotion.setStartDate(Long.valueOf(data.get("start_date")));
        promotion.setEndDate(Long.valueOf(data.get("end_date_timestamp")));
        promotion.setDelete(Boolean.parseBoolean(data.get("is_delete")));
        promotion.setTitle(data.get("title"));
        promotion.setDescription(data.get("description"));
        promotion.setAndroidNotif(Boolean.valueOf(data.get("is_android_notif")));
        promotion.setPopupNotif(Boolean.parseBoolean(data.get("is_popup")));
        promotion.setUsingPeriod(Boolean.parseBoolean(data.get("is_period")));
        promotion.setImageUrl(data.get("image_url"));
        promotion.setUrl(data.get("url"));
        // promotionType must parse as an int here, or the branch throws.
        promotion.setType(Integer.parseInt(data.get("promotionType")));

        String cacheKey = CacheService.createCacheControlObject("app-promotions",
            Long.valueOf(data.get("c_expired_at")), Long.valueOf(data.get("start_date")) / 1000);
        CacheControlTool.getInstance().add(cacheKey);
      }

      if (promotion != null) {
        // As with scheduled messages, the flag is forced on whatever is_delete said; the live
        // "promotion" push clears it.
        promotion.setDelete(true);
        SugarRecord.save(promotion);
        Commons.logApplication("getPromotion saved as %d", promotionId);

        if (promotion.getImageUrl() != null) {
          CacheService.saveImageToCache(promotion.getImageUrl());
        }

        Map<String, String> eventTracking = new HashMap<>();
        eventTracking.put("type", "promotion");
        eventTracking.put("id", data.get("id"));
        eventTracking.put("locations", "location_off");
        AnalyticsTool.recordEvent("notif_silentpush", eventTracking);
      }
    } else if (type.equals("message")) {
      Timber.d("handleData: is msg");
      String id = data.get("id");
      // An existing record keeps its stored fields and only has its delete flag cleared below. The
      // payload does not overwrite it.
      Message message = SugarRecord.findById(Message.class, Long.valueOf(id));
      // With no stored record and detailed_fcm not "true", nothing is saved, but the popup and
      // notification below still show, using the payload's title and id.
      if (message == null && TextUtils.equals(data.get("detailed_fcm"), "true")) {
        message = new Message();
        message.setId(Long.valueOf(id));
        message.setPublishedDate(Long.valueOf(data.get("published_date")));
        message.setDelete(Boolean.valueOf(data.get("is_delete")));
        message.setTitle(data.get("title"));
        message.setDescription(data.get("description"));
        message.setUpdatedDate(Long.valueOf(data.get("updated_date")));
        message.setAndroidNotif(Boolean.valueOf(data.get("is_android_notif")));
        message.setPopupNotif(Boolean.valueOf(data.get("is_popup")));
        message.setImageUrl(data.get("image_url"));
        SugarRecord.save(message);

        String cacheKey = CacheService.createCacheControlObject("app-messages",
            Long.valueOf(data.get("c_expired_at")), Long.valueOf(data.get("published_date")) / 1000);
        CacheControlTool.getInstance().add(cacheKey);
      } else if (message != null) {
        message.setDelete(false);
        SugarRecord.save(message);
      }

      // Popup and system notification are independent flags, so a push may show both, one or
      // neither, each with its own analytics event.
      if (Boolean.parseBoolean(data.get("is_popup"))) {
        Map<String, String> eventTracking = new HashMap<>();
        eventTracking.put("type", "message");
        eventTracking.put("id", id);
        eventTracking.put("locations", "location_off");
        AnalyticsTool.recordEvent("notification_popup", eventTracking);

        NotificationUtility.getInstance()
            .showPopupMessage(getBaseContext(), data.get("title"), Long.valueOf(id),
                data.get("image_url"));
      }

      if (Boolean.parseBoolean(data.get("is_android_notif"))) {
        Map<String, String> eventTracking = new HashMap<>();
        eventTracking.put("action", "show");
        eventTracking.put("messages_id", id);
        eventTracking.put("locations", "location_off");
        AnalyticsTool.recordEvent("notif_message", eventTracking);

        NotificationUtility.getInstance()
            .showMessageNotification(getBaseContext(), data.get("title"), Long.valueOf(id));
      }

    } else if (type.equals("promotion")) {
      String id = data.get("id");
      String endDateTimestamp = data.get("end_date_timestamp");
      // A missing end_date_timestamp becomes Long.MAX_VALUE, so such a promotion never counts as
      // ended and is stored with that end date.
      long endDate = (endDateTimestamp != null) ? Long.valueOf(endDateTimestamp) : Long.MAX_VALUE;

      // Drop notifications for promotions that have already ended
      if (System.currentTimeMillis() > endDate) {
        Commons.logApplication("FcmPushService promotion endDate is lower than current time milis, id: %s", id);
        return;
      }

      // The lookup happens only after the expiry check, so an ended promotion never changes the
      // stored record or clears its delete flag.
      Promotion promotion = SugarRecord.findById(Promotion.class, Long.valueOf(id));

      String promotionType = data.get("promotionType");
      String url = data.get("url");
      String title = data.get("title");

      boolean isPopup = Boolean.parseBoolean(data.get("is_popup"));
      boolean isAndroidNotif = Boolean.parseBoolean(data.get("is_android_notif"));

      // Mirrors the message branch: build and save from the payload only when no record exists and
      // detailed_fcm is "true"; otherwise only un-delete an existing record.
      if (promotion == null && TextUtils.equals(data.get("detailed_fcm"), "true")) {
        promotion = new Promotion();
        promotion.setId(Long.valueOf(id));
        promotion.setStartDate(Long.valueOf(data.get("start_date")));
        promotion.setEndDate(endDate);
        promotion.setDelete(Boolean.parseBoolean(data.get("is_delete")));
        promotion.setTitle(title);
        promotion.setDescription(data.get("description"));
        promotion.setAndroidNotif(isAndroidNotif);
        promotion.setPopupNotif(isPopup);
        promotion.setUsingPeriod(Boolean.parseBoolean(data.get("is_period")));
        promotion.setImageUrl(data.get("image_url"));
        promotion.setUrl(url);
        // promotionType is parsed to an int for storage but passed on as the raw string to the
        // notification calls below.
        promotion.setType(Integer.parseInt(promotionType));
        SugarRecord.save(promotion);
        String cacheKey = CacheService.createCacheControlObject("app-promotions",
            Long.valueOf(data.get("c_expired_at")), Long.valueOf(data.get("start_date")) / 1000);
        CacheControlTool.getInstance().add(cacheKey);
      } else if (promotion != null) {
        promotion.setDelete(false);
        SugarRecord.save(promotion);
      }

      if (isPopup) {
        Map<String, String> eventTracking = new HashMap<>();
        eventTracking.put("type", "promotion");
        eventTracking.put("id", id);
        eventTracking.put("locations", "location_off");
        AnalyticsTool.recordEvent("notification_popup", eventTracking);

        // url and promotionType come straight from the payload even when a stored promotion exists
        // with different values.
        NotificationUtility.getInstance()
            .showPopupPromotion(getBaseContext(), title, Long.valueOf(id), url, promotionType,
                data.get("image_url"));
      }

      if (isAndroidNotif) {
        Map<String, String> eventTracking = new HashMap<>();
        eventTracking.put("action", "show");
        eventTracking.put("promotion_id", id);
        eventTracking.put("locations", "location_off");
        AnalyticsTool.recordEvent("notif_promotion", eventTracking);
        NotificationUtility.getInstance()
            .showPromotionNotification(getBaseContext(), title, Long.valueOf(id), url, promotionType);
      }
    } else if (type.equals("bri-notif-approved")) {
      if (samsungAccountInteractor.isSamsungAccountLoggedInApp()) {
        String title = data.get("title");
        String contentId = data.get("contentId");

        NotificationUtility.getInstance()
            .showSamsungCardNotification(getBaseContext(), title, contentId);
      }
    } else if (type.equals("bri-notif-rejected")) {
      if (samsungAccountInteractor.isSamsungAccountLoggedInApp()) {
        String title = data.get("title");
        String contentId = data.get("contentId");

        NotificationUtility.getInstance()
            .showSamsungCardNotification(getBaseContext(), title, contentId);
      }
    } else if (type.equals("bri-notif-digisign")) {
      if (samsungAccountInteractor.isSamsungAccountLoggedInApp()) {
        String title = data.get("title");
        String contentId = data.get("contentId");

        NotificationUtility.getInstance()
            .showSamsungCardNotification(getBaseContext(), title, contentId);
      }
    } else if (type.equals("bri-notif-transaction")) {
      if (samsungAccountInteractor.isSamsungAccountLoggedInApp()) {
        String title = data.get("title");
        String contentId = data.get("contentId");

        NotificationUtility.getInstance()
            .showSamsungCardNotification(getBaseContext(), title, contentId);
      }
    }
  }

  /**
   * Nothing is resynced when the server reports dropped messages; only the base class behaviour
   * runs.
   */
  @Override
  public void onDeletedMessages() {
    super.onDeletedMessages();
  }

  @Override
  public void onNewToken(String token) {
    Commons.logApplication("FCM Refreshed token: " + token);

    // The token is stored first and read back, so the value sent is the one held in Preferences.
    Preferences.setFCMToken(token);
    String fcmToken = Preferences.getFCMToken();

    // An empty stored token skips the direct update call, but sendFCMToken below still runs with
    // the raw token.
    if (!fcmToken.equals("")) {
      HashMap<String, String> body = new HashMap<>();
      // The body pairs the user id from Preferences with the token; the request uses the saved
      // auth token from Preferences.getToken().
      body.put("sbaasId", Preferences.getSbaasUserid().toString());
      body.put("fcmToken", fcmToken);

      try {
        // execute() blocks on this thread until the response or a failure. Any exception is logged
        // without detail and the method goes on.
        APISamsungCard.endpoint().updateFcmToken(Preferences.getToken(), body).execute();
      } catch (Exception exception) {
        Commons.logError("fcm token update failed");
      }
    }

    // Built with the application context and sent on every refresh, independent of the outcome of
    // the update call above.
    samsungPayServerInteractor = new SamsungPayServerInteractorImpl(SamsungPayApplication.getContext());
    samsungPayServerInteractor.sendFCMToken(token);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Started here and stopped in onDestroy, so analytics calls in handleData fall inside an
    // active session.
    AnalyticsTool.start(this);
  }

  @Override
  public void onDestroy() {
    // Stopped before the base class teardown, the reverse of the order used in onCreate.
    AnalyticsTool.stop(this);
    super.onDestroy();
  }
}
