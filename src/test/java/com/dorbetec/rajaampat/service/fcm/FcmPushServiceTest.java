/*
 * Delivers FCM data messages to FcmPushService as FCM would, on a worker thread, signed in as user
 * 1001 against StubServers. setUp starts the servers, clears the cache, signs in, saves an
 * encrypted account record and adds a matching AccountManager account, then builds the service the
 * manifest declares for the messaging action. receive() packs key-value pairs into a RemoteMessage
 * and calls onMessageReceived; the tests check the Sugar database, the posted notifications, the
 * intents they open and what the back end received. Message types covered are scheduled messages
 * with and without details, scheduled promotions, log upload, an unknown type and a new token.
 */
package com.dorbetec.rajaampat.service.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.dorbetec.rajaampat.common.CacheControlTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.remote.APIClient;
import com.dorbetec.rajaampat.datasource.remote.APISamsungCard;
import com.dorbetec.rajaampat.model.entity.Message;
import com.dorbetec.rajaampat.model.entity.Promotion;
import com.dorbetec.rajaampat.model.entity.SamsungAccountUser;
import com.dorbetec.rajaampat.service.NotificationScheduled;
import com.dorbetec.rajaampat.stubserver.StubServers;
import com.dorbetec.rajaampat.view.activity.MessageDetailActivity;
import com.dorbetec.rajaampat.view.activity.mainActivity.MainActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.orm.SugarContext;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Push messages as FCM hands them to the service (on a worker thread), signed in as sample user
 * 1001 against the server stand-ins (stubs/servers/data).
 */
@RunWith(RobolectricTestRunner.class)
public class FcmPushServiceTest {

    /**
     * The same name goes into the saved user record and the device account;
     * pushDroppedOnceTheAccountLeftTheDevice removes the account to break that match.
     */
    private static final String EMAIL = "ayu@example.com";

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServers servers;
    private FcmPushService service;

    @Before
    public void setUp() throws Exception {
        SugarContext.init(app);
        servers = StubServers.start(new File(StubServers.DEFAULT_DATA)).configure(APIClient.class, APISamsungCard.class);
        // The cache is shared, so earlier tests' responses are cleared before signing in.
        CacheControlTool.getInstance().reset();
        StubServers.signIn(1001L);
        SamsungAccountUser user = new SamsungAccountUser();
        user.setEmail(EMAIL);
        // Saved in the form encrypt() returns, as the stored user record.
        SugarRecord.save(user.encrypt());
        shadowOf(AccountManager.get(app)).addAccount(new Account(EMAIL, "com.osp.app.signin"));
        // FCM finds the app's service by the messaging action, as the manifest declares it.
        ResolveInfo messaging = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        // create() runs the service's onCreate; the class comes from the manifest, so a wrong
        // declaration fails here.
        service = (FcmPushService) Robolectric.buildService(
                Class.forName(messaging.serviceInfo.name).asSubclass(Service.class)).create().get();
    }

    @After
    public void tearDown() throws Exception {
        servers.close();
        SugarContext.terminate();
    }

    @Test
    public void detailedScheduledMessageIsKeptHiddenUntilItsMessagePushShowsIt() throws Exception {
        // A detailed scheduled message carries every field, so it is stored without a server call.
        receive("type", "scheduled_message", "id", "9001", "detailed_fcm", "true", "title", "Flash sale",
                "description", "Today only", "published_date", "4102444800000", "updated_date", "1790000000000",
                "c_expired_at", "4102444900", "is_delete", "false", "is_android_notif", "true", "is_popup", "false");

        assertEquals("Flash sale", SugarRecord.findById(Message.class, 9001L).getTitle());
        // Stored but marked deleted, which keeps it hidden until its message push arrives.
        assertTrue(SugarRecord.findById(Message.class, 9001L).isDelete());
        assertTrue(notifications().isEmpty());

        // A message push with the same id must unhide the stored message and post its
        // notification.
        receive("type", "message", "id", "9001", "title", "Flash sale", "is_android_notif", "true", "is_popup", "false");

        assertFalse(SugarRecord.findById(Message.class, 9001L).isDelete());
        Intent opened = tap(single(notifications()));
        assertEquals(MessageDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The default of -1 makes a missing extra fail.
        assertEquals(9001L, opened.getLongExtra("notificationID", -1));
    }

    @Test
    public void scheduledMessageWithoutDetailsIsFetchedFromTheBackEnd() throws Exception {
        // Without detailed_fcm the push carries only ids, so the service fetches the message from
        // the back end.
        receive("type", "scheduled_message", "id", "505", "encrypted_id", "msg-505");

        Message message = SugarRecord.findById(Message.class, 505L);
        assertEquals("New year greetings", message.getTitle());
        // Fetched details are still stored hidden until a message push shows them.
        assertTrue(message.isDelete());
    }

    @Test
    public void scheduledPromotionIsFetchedAndShownWhenItsTimeComes() throws Exception {
        // The promotion is fetched by id and stored; no notification is expected yet.
        receive("type", "scheduled_promotion", "id", "704", "encrypted_id", "promo-704");

        Promotion promotion = SugarRecord.findById(Promotion.class, 704L);
        assertEquals("Year-end sale", promotion.getTitle());

        // The host's alarm at the promotion's start.
        app.sendBroadcast(new Intent(app, NotificationScheduled.class)
                .putExtra("id", 704L).putExtra("type", "scheduled_promotion").putExtra("title", promotion.getTitle())
                .putExtra("url", promotion.getUrl()).putExtra("promotionType", "1").putExtra("is_android_notif", true));
        // Runs the queued broadcast on the main looper, so NotificationScheduled has posted before
        // notifications are read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = tap(single(notifications()));
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(704L, opened.getLongExtra("notificationID", -1));
        assertEquals("promotion", opened.getStringExtra(FcmPushService.NOTIFICATION_TYPE));
    }

    @Test
    public void sendLogForAllUploadsTheFourLogTypes() throws Exception {
        // Writes one HTTP log line and one error log line before the upload is requested.
        Commons.logHttp("GET app-messages 200");
        Commons.logError("sample %s", "error");

        // log_type is a JSON array; "all" asks for every log type.
        receive("type", "send_log", "log_id", "log-77", "include_db", "false", "log_type", "[\"all\"]");

        // single() also checks that exactly one upload reached the back end.
        JsonObject log = single(servers.backend.logs());
        assertEquals("log-77", log.get("log_id").getAsString());
        List<String> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(
                new ByteArrayInputStream(Base64.getDecoder().decode(log.get("file").getAsString())))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                names.add(e.getName());
            }
        }
        // Sorted because the order of zip entries is not part of the check.
        names.sort(null);
        assertEquals(List.of("application.log", "error.log", "http.log", "samsungaccount.log"), names);
    }

    @Test
    public void unknownTypePostsNothing() throws Exception {
        // An unknown type must post no notification and start no activity, even with both display
        // flags true.
        receive("type", "survey", "id", "1", "title", "Tell us", "is_android_notif", "true", "is_popup", "true");

        assertTrue(notifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pushIsDroppedOnceTheAccountLeftTheDevice() throws Exception {
        // With no device account left, the stored user no longer matches any account.
        shadowOf(AccountManager.get(app)).removeAllAccounts();

        receive("type", "message", "id", "9002", "detailed_fcm", "true", "title", "Hello", "published_date", "1",
                "updated_date", "1", "c_expired_at", "1", "is_android_notif", "true", "is_popup", "false");

        // Nothing is stored and nothing is shown for the dropped push.
        assertNull(SugarRecord.findById(Message.class, 9002L));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void newTokenReachesTheBackEnd() throws Exception {
        // onNewToken runs on a worker like onMessageReceived, so its network call stays off the
        // test thread.
        onWorker(() -> service.onNewToken("fcm-token-new"));

        assertEquals("fcm-token-new", servers.backend.messageToken(1001L));
    }

    /** What FCM does with a data message: the payload as a RemoteMessage, on the service's worker thread. */
    private void receive(String... data) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("from", "100000000001");
        // nanoTime gives every delivered message its own id.
        bundle.putString("google.message_id", "0:" + System.nanoTime());
        // Arguments are read as key-value pairs; an odd count fails with an index error on the
        // last key.
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        RemoteMessage message = new RemoteMessage(bundle);
        onWorker(() -> service.onMessageReceived(message));
    }

    /**
     * Waits up to 30 seconds; a failure inside the work surfaces as an ExecutionException.
     */
    private static void onWorker(Runnable work) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            executor.submit(work).get(30, TimeUnit.SECONDS);
        } finally {
            executor.shutdown();
        }
    }

    private List<Notification> notifications() {
        // Every notification currently posted through NotificationManager.
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** Taps the notification; returns the intent of the screen it shows (the last one started). */
    private Intent tap(Notification notification) throws Exception {
        // Fires the notification's PendingIntent; Robolectric records the activity it starts.
        notification.contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    private static <T> T single(List<T> list) {
        // Fails unless the list holds exactly one item, then returns it.
        assertEquals(1, list.size());
        return list.get(0);
    }
}
