/*
 * Opens the message detail screen for message 502, passed as the notificationID extra. Each test
 * uses a fresh SignedInBackEnd that is closed afterwards. One test waits for the description to be
 * filled, then checks the title and text held by the backend. The other takes the backend down
 * first and expects a showing alert with the network connection error text.
 */
package com.dorbetec.rajaampat.view.activity;

import static com.dorbetec.rajaampat.view.activity.SignedInBackEnd.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.dorbetec.rajaampat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageDetailActivityTest {

    private SignedInBackEnd backEnd;

    @Before
    public void setUp() throws Exception {
        backEnd = new SignedInBackEnd();
    }

    @After
    public void tearDown() throws Exception {
        backEnd.close();
    }

    /**
     * The id goes in as a long extra; open(502) widens the int literal to long.
     */
    private static MessageDetailActivity open(long messageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("notificationID", messageId);
        return Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheMessageTheBackEndHolds() {
        MessageDetailActivity activity = open(502);
        TextView description = activity.findViewById(R.id.message_detail_description);

        // Waits until the description is non-empty; the title is checked only after that.
        waitFor(() -> description.getText().length() > 0);
        assertEquals("Link your DANA account to top up and pay by QR.", description.getText().toString());
        assertEquals("Top up from the app", ((TextView) activity.findViewById(R.id.message_detail_title)).getText().toString());
    }

    @Test
    public void backEndDownShowsConnectionError() throws Exception {
        // Taken down before the activity is built, so the very first load fails.
        backEnd.down();
        MessageDetailActivity activity = open(502);

        // Waits for any alert dialog; the checks below then require it to be showing and to carry
        // the connection-error text.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.network_connection_error_body),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
