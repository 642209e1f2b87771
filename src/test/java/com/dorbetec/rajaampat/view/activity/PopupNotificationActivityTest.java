/*
 * Drives PopupNotificationActivity end to end against the back end that SignedInBackEnd starts
 * before each test and closes after it. The test locks the keyguard and starts the pop-up with a
 * message notification's extras. It checks that the title reaches the bottom text, taps View, and
 * then reads the started activities in order. RecordTaskStackStarts is installed as a shadow, so a
 * task stack started at once also lands in the application's started-activity queue.
 */
package com.dorbetec.rajaampat.view.activity;

import static com.dorbetec.rajaampat.view.activity.SignedInBackEnd.tap;
import static com.dorbetec.rajaampat.view.activity.SignedInBackEnd.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.widget.TextView;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.view.activity.mainActivity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordTaskStackStarts.class)
public class PopupNotificationActivityTest {

    private SignedInBackEnd backEnd;

    @Before
    public void setUp() throws Exception {
        backEnd = new SignedInBackEnd();
    }

    @After
    public void tearDown() throws Exception {
        backEnd.close();
    }

    @Test
    public void viewButtonOpensTheMessage() {
        Application app = RuntimeEnvironment.getApplication();
        // The pop-up comes up over the lock screen.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // The image URL points at the back end's files path, so the pop-up loads its picture from
        // the server started in setUp.
        Intent intent = new Intent(app, PopupNotificationActivity.class)
                .putExtra("notification_type", "message")
                .putExtra("notificationID", 503L)
                .putExtra("notification_title_extra", "Your card is ready")
                .putExtra("notification_image_url_extra", backEnd.url() + "files/message.png");
        PopupNotificationActivity popup = Robolectric.buildActivity(PopupNotificationActivity.class, intent).setup().get();
        assertEquals("Your card is ready", ((TextView) popup.findViewById(R.id.popup_text_bottom)).getText().toString());

        // tap instead of performClick, so the app's repeated-tap guard lets this click through.
        tap(popup.findViewById(R.id.popup_button_view));

        // The start can come from work posted to the main looper, so waitFor idles the looper
        // until an intent is queued.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The message opens on top of its parent, the main screen, as from a notification.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(503L, opened.getLongExtra("notificationID", -1));
        // getNextStartedActivity removes each intent it returns, so this second call reads the
        // next start; together the asserts fix the order as message detail first, then
        // MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(popup.isFinishing());
    }
}
