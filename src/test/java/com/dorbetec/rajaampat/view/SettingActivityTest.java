/*
 * Covers the settings list and the log upload. Which entries appear depends on the sign-in flag
 * and a partner id in Preferences. The helpers open the activity, idle the looper, find the
 * settings fragment's ListView and read each row's Preference title. The reset test taps Reset,
 * confirms the dialog and expects a MainActivity restart with the server user, token, sign-in flag
 * and both local tables cleared. The log test writes a log line, sends it with a remark and
 * unpacks the zipped, Base64-encoded file the backend received.
 */
package com.dorbetec.rajaampat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.model.entity.Message;
import com.dorbetec.rajaampat.model.entity.SamsungAccountUser;
import com.dorbetec.rajaampat.view.activity.SignedInBackEnd;
import com.dorbetec.rajaampat.view.activity.SendLogActivity;
import com.dorbetec.rajaampat.view.activity.mainActivity.MainActivity;
import com.dorbetec.rajaampat.view.activity.settingActivity.SettingActivity;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Only the tests that talk to the server create a backend, so tearDown closes it only when it
     * is set.
     */
    private SignedInBackEnd backEnd;

    @After
    public void tearDown() throws Exception {
        if (backEnd != null) {
            backEnd.close();
        }
    }

    @Test
    public void signedInWithPartnerShowsAllEntries() {
        Preferences.setLogInSamsungPay(true);
        // With both the sign-in flag and a partner id set, four entries are expected in exactly
        // this order.
        Preferences.setDanaPublicId("partner-7");

        assertEquals(Arrays.asList("Quick access", "Partner", "Send log", "Reset"), titles(entries(open())));
    }

    @Test
    public void signedOutShowsOnlyQuickAccess() {
        Preferences.setLogInSamsungPay(false);

        assertEquals(Arrays.asList("Quick access"), titles(entries(open())));
    }

    @Test
    public void resetClearsPreferencesAndDatabase() throws Exception {
        backEnd = new SignedInBackEnd();
        Preferences.setLogInSamsungPay(true);
        // A stored message row lets the test check that reset also empties the Message table, not
        // only the account data.
        Message message = new Message();
        message.setId(501L);
        SugarRecord.save(message);
        SettingActivity activity = open();
        ListView entries = entries(activity);

        // The row is found by its title, not by a fixed position; if no Reset row exists, indexOf
        // gives -1.
        int reset = titles(entries).indexOf("Reset");
        UiWait.afterTapGuard();
        // performItemClick needs the row view, so it is taken from the adapter at the same index;
        // the position and id passed are both that index.
        entries.performItemClick(entries.getAdapter().getView(reset, null, entries), reset, reset);
        ((AlertDialog) UiWait.dialogSaying(activity.getString(R.string.summary_reset_samsung_pay)))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent restart = UiWait.until(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertNull(backEnd.servers().backend.userOf("token-1001"));
        assertEquals("", Preferences.getToken());
        assertFalse(Preferences.isLogInSamsungPay());
        assertEquals(0, SugarRecord.count(SamsungAccountUser.class));
        assertEquals(0, SugarRecord.count(Message.class));
    }

    @Test
    public void sentLogReachesTheBackEndWithTheLogFile() throws Exception {
        backEnd = new SignedInBackEnd();
        // The %s is filled in, so "card read check-7731" is written to the application log before
        // the screen opens and must appear in the uploaded file.
        Commons.logApplication("card read %s", "check-7731");
        SendLogActivity activity = Robolectric.buildActivity(SendLogActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.send_log_remarks)).setText("Balance not shown");
        activity.findViewById(R.id.send_log_button).performClick();

        // The supplier yields null until the backend has stored a log, so the wait ends with the
        // first one received.
        JsonObject log = UiWait.until(() -> backEnd.servers().backend.logs().stream().findFirst().orElse(null));
        assertEquals("Balance not shown", log.get("remark").getAsString());
        assertEquals(1001L, log.get("sbaas_user_id").getAsLong());
        // The log arrives as Base64 text of a zip archive; its application.log entry is extracted
        // and searched for the line written above.
        assertTrue(unzip(Base64.getDecoder().decode(log.get("file").getAsString()), "application.log").contains("card read check-7731"));
    }

    private static SettingActivity open() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Idling runs the posted work that fills the preference list before the helpers read it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView entries(SettingActivity activity) {
        // The list belongs to the settings fragment, so it is taken from that fragment's view by
        // the standard android list id.
        View entries = activity.getFragmentManager().findFragmentById(R.id.settings_fragment).getView();
        return entries.findViewById(android.R.id.list);
    }

    private static List<String> titles(ListView entries) {
        ListAdapter adapter = entries.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is a Preference, so its title is the text the row shows.
            titles.add(((Preference) adapter.getItem(i)).getTitle().toString());
        }
        return titles;
    }

    private static String unzip(byte[] zip, String name) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // Entries are read in order until the wanted name is found, and readAllBytes then
            // returns only that entry's data.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.getName().equals(name)) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        // A missing entry gives an empty string, so the contains check fails rather than throwing.
        return "";
    }
}
