package com.dorbetec.rajaampat.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorbetec.library.android.standard.ApplicationBase;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.view.activity.settingActivity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationBase.class)
public class SettingActivityTest {

    @Test
    public void signedInWithPartnerShowsAllEntries() {
        Preferences.setLogInSamsungPay(true);
        Preferences.setDanaPublicId("partner-7");

        assertEquals(Arrays.asList("Quick access", "Partner", "Send log", "Reset"), shownEntries());
    }

    @Test
    public void signedOutShowsOnlyQuickAccess() {
        Preferences.setLogInSamsungPay(false);

        assertEquals(Arrays.asList("Quick access"), shownEntries());
    }

    private List<String> shownEntries() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View entries = activity.getFragmentManager().findFragmentById(R.id.settings_fragment).getView();
        ListAdapter adapter = ((ListView) entries.findViewById(android.R.id.list)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((Preference) adapter.getItem(i)).getTitle().toString());
        }
        return titles;
    }
}
