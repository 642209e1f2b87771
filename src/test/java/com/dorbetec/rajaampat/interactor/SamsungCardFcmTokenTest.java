/*
 * Checks that SamsungPayServerInteractorImpl.doProvisioning, run with a SamsungAccountUser, leaves
 * the card server holding the FCM token stored in Preferences under the user id the back end
 * returns. setUp initialises the Sugar database and starts StubServers from their sample data,
 * with APIClient and APISamsungCard pointed at them. The provisioning call runs on its own
 * single-thread executor, off the test thread, with a 30-second limit; the test then reads the
 * stored user id and asks the card server which token it holds for that id.
 */
package com.dorbetec.rajaampat.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorbetec.framework.android.base.AppActivity;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.datasource.remote.APIClient;
import com.dorbetec.rajaampat.datasource.remote.APISamsungCard;
import com.dorbetec.rajaampat.model.entity.SamsungAccountUser;
import com.dorbetec.rajaampat.stubserver.StubServers;
import com.orm.SugarContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The co-branded card service keeps the app's FCM token: signing in (provisioning against the
 * back-end stand-in) sends the token the app holds to the card service stand-in for the new session.
 */
@RunWith(RobolectricTestRunner.class)
public class SamsungCardFcmTokenTest {

    private StubServers servers;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SugarContext.init(app);
        // start() loads the sample data; configure() points both API client classes at the started
        // servers.
        servers = StubServers.start(new File(StubServers.DEFAULT_DATA)).configure(APIClient.class, APISamsungCard.class);
    }

    @After
    public void tearDown() throws Exception {
        servers.close();
        SugarContext.terminate();
    }

    @Test
    public void signInSendsTheFcmTokenToTheCardService() throws Exception {
        // Stored before provisioning; this exact value must reach the card server.
        Preferences.setFCMToken("fcm-token-sari");
        // The activity is built only as the context the factory needs to create the interactor.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        SamsungPayServerInteractor server = Factory.build().interactor(activity, SamsungPayServerInteractorImpl.class);
        // the device's account of sample user 1001, as the account app hands it over
        SamsungAccountUser account = new SamsungAccountUser("sa-access-1001", "client-1", "", "", "sa-1001",
                "IDN", "510", "1990-04-01", "", "sari@example.com", "Sari Wulandari");

        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            // get() throws a TimeoutException if provisioning takes over 30 seconds; the boolean
            // result must be true.
            assertTrue(worker.submit(() -> server.doProvisioning(account, null)).get(30, TimeUnit.SECONDS));
        } finally {
            // Shut down in finally so the worker thread ends even when the call fails or times
            // out.
            worker.shutdown();
        }

        // The user id comes from the back end's sample data for this account, 1001.
        assertEquals(1001L, (long) Preferences.getSbaasUserid());
        // The card server records the last token it received for each user id.
        assertEquals("fcm-token-sari", servers.card.fcmToken(1001L));
    }
}
