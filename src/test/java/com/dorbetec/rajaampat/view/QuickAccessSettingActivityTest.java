/*
 * Checks the quick-access setting screen in two rounds on the same application. First, saving with
 * both switches off must stop the hint service and close the screen. Then, saving with only the
 * home switch on must start the service and store switch_home_screen as true. The save helper
 * builds a fresh activity, sets both switches and presses the save button.
 */
package com.dorbetec.rajaampat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.appcompat.widget.SwitchCompat;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.view.activity.settingActivity.QuickAccessSettingActivity;
import com.samsung.android.spay.pay.HintService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuickAccessSettingActivityTest {

    @Test
    public void switchesTurnTheHandleOffAndOn() {
        Application app = RuntimeEnvironment.getApplication();

        QuickAccessSettingActivity activity = save(false, false);
        // Stopped and started services are queued separately on the shadow application, so each
        // wait takes the next entry of its own queue.
        Intent stopped = UiWait.until(() -> shadowOf(app).getNextStoppedService());
        assertEquals(HintService.class.getName(), stopped.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The returned activity is not checked this time; only the started service and the stored
        // preference are.
        save(false, true);
        Intent started = UiWait.until(() -> shadowOf(app).getNextStartedService());
        assertEquals(HintService.class.getName(), started.getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("switch_home_screen", false));
    }

    private QuickAccessSettingActivity save(boolean lock, boolean home) {
        QuickAccessSettingActivity activity = Robolectric.buildActivity(QuickAccessSettingActivity.class).setup().get();
        // UiWait returns the switch once findViewById stops yielding null, so it is not touched
        // before it exists.
        SwitchCompat lockSwitch = UiWait.until(() -> activity.findViewById(R.id.switch_lock));
        lockSwitch.setChecked(lock);
        ((SwitchCompat) activity.findViewById(R.id.switch_home)).setChecked(home);
        activity.findViewById(R.id.qa_button).performClick();
        return activity;
    }
}
