/*
 * Checks that a push token whose earlier registration failed is sent again when a connectivity
 * broadcast arrives while a screen is shown. SignedInBackEnd provides the signed-in user and a
 * served back end, and an FcmToken row is saved unsent. Starting AboutActivity registers the
 * receiver. The broadcast should then make the app send the token and mark the row a success.
 */
package com.dorbetec.rajaampat.common;

import static com.dorbetec.rajaampat.view.activity.SignedInBackEnd.waitFor;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dorbetec.rajaampat.model.entity.FcmToken;
import com.dorbetec.rajaampat.view.activity.AboutActivity;
import com.dorbetec.rajaampat.view.activity.SignedInBackEnd;
import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The connectivity receiver the app's screens register while in front. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeListenerTest {

    @Test
    public void pushTokenTheBackEndMissedIsSentWhenTheNetworkChanges() throws Exception {
        try (SignedInBackEnd backEnd = new SignedInBackEnd()) {
            Application app = RuntimeEnvironment.getApplication();
            // An earlier registration of the push token failed.
            SugarRecord.save(new FcmToken("fcm-1001", false, System.currentTimeMillis(), "register-message-token"));
            // setup() runs the activity through its start, which registers the connectivity
            // receiver for as long as it is in front.
            Robolectric.buildActivity(AboutActivity.class).setup();
            // Precondition: opening the screen alone must not send the token; otherwise the final
            // wait would pass without the broadcast.
            assertFalse(SugarRecord.findById(FcmToken.class, 1L).isSuccess());

            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

            // The sending runs off the main thread, so waitFor keeps running the main looper and
            // fails with "timed out" if the row is not marked a success within 20 seconds.
            waitFor(() -> SugarRecord.findById(FcmToken.class, 1L).isSuccess());
        }
    }
}
