/*
 * Shows the main settings screen: the layout, window insets and action bar title are set once in
 * onCreate. Every onResume swaps a new MainPreferenceFragment into the container, so the
 * preference list is rebuilt each time the screen returns to the foreground. isValidFragment
 * accepts only that fragment's class name, and fold-status changes are recorded to analytics.
 */
package com.dorbetec.rajaampat.view.activity.settingActivity;

import android.os.Bundle;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.utility.fold.SpayFoldAbleCallback;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;
import com.dorbetec.rajaampat.view.commons.SpayInsetsHelper;
import com.dorbetec.rajaampat.view.fragment.MainPreferenceFragment;

public class SettingActivity extends SpayBasePreferenceActivity implements SpayFoldAbleCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        SpayInsetsHelper.setOnApplyWindowInsetsListener(findViewById(R.id.settings_root_view));
        setupActionBar(R.string.title_activity_setting_capital);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new instance replaces the previous one, so preference values are read again on every
        // resume.
        getFragmentManager().beginTransaction().replace(R.id.settings_fragment, new MainPreferenceFragment()).commit();
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Any other fragment name is rejected.
        if (MainPreferenceFragment.class.getName().equals(fragmentName)) {
            return true;
        }
        return false;
    }

    @Override
    public void onIsFoldAble(SpayFoldDeviceManager.FoldStatus foldStatus) {
        AnalyticsTool.recordFlexModeEvent(foldStatus, "screen_setting");
    }
}
