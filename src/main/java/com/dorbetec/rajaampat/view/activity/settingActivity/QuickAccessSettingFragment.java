/*
 * Lets the user choose whether quick access appears on the lock screen and the home screen, and
 * saves both choices. onCreateView first reads the stored values from default SharedPreferences.
 * It then registers switch listeners that record analytics, update the on/off label, swap the
 * preview drawable and restart its frame animation. Only after that are the switches set to the
 * stored values, followed by a fresh start of both animations. Pressing OK saves both switch
 * states, marks the quick access guide as seen and asks the presenter to open the main page. On a
 * first-run visit where the user changed something, a confirmation dialog comes first.
 */
package com.dorbetec.rajaampat.view.activity.settingActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.model.viewcallback.QuickAccessViewCallback;
import com.dorbetec.rajaampat.presenter.QuickAccessPresenter;
import com.dorbetec.rajaampat.presenter.QuickAccessPresenterImpl;
import com.dorbetec.rajaampat.utility.SamsungWalletUtility;
import com.dorbetec.rajaampat.view.commons.SpayTextView;
import com.dorbetec.rajaampat.view.commons.dialog.SpayDialog;
import com.dorbetec.rajaampat.view.fragment.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class QuickAccessSettingFragment extends BaseFragment implements QuickAccessViewCallback {

    /**
     * Taken from the IS_FIRST argument and left false when there are no arguments. It decides the
     * extra summary text and the hidden header, and whether OK asks for confirmation.
     */
    private boolean isFirst = false;
    public static final String IS_FIRST = "isFirst";

    /**
     * Selectors for initAnimation(int); they only need to differ from each other.
     */
    private static final int LOCK_SCREEN = 2;
    private static final int HOME_SCREEN = 1;
    private ImageView imageViewLock;
    private ImageView imageViewHome;
    private SwitchCompat switchLock;
    private SwitchCompat switchHome;
    private View buttonOk;
    /**
     * The values read from preferences when the view was created. OK compares the switches against
     * them to detect a change; saving does not update them.
     */
    private boolean lock_screen;
    private boolean home_screen;
    private SpayTextView okButton;
    private SpayTextView textQATitle;
    private SpayTextView textQASummary;
    private SpayTextView textSwitchLock;
    private SpayTextView textSwitchHome;
    private SpayTextView titleAnimationLock;
    private SpayTextView titleAnimationHome;
    private QuickAccessPresenter quickAccessPresenter;

    public static QuickAccessSettingFragment newInstance() {
        return new QuickAccessSettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_quick_access, container, false);
        // Built with this fragment as the view callback; used by the OK button to open the main
        // page.
        quickAccessPresenter = (QuickAccessPresenter) Factory.build().presenter(this, QuickAccessPresenterImpl.class);
        imageViewLock = rootView.findViewById(R.id.qa_lock_animation);
        imageViewHome = rootView.findViewById(R.id.qa_home_animation);
        switchLock = rootView.findViewById(R.id.switch_lock);
        switchHome = rootView.findViewById(R.id.switch_home);
        buttonOk = rootView.findViewById(R.id.qa_button);
        textSwitchLock = rootView.findViewById(R.id.text_switch_lock);
        textSwitchHome = rootView.findViewById(R.id.text_switch_home);

        textQATitle = rootView.findViewById(R.id.quick_access_title);
        textQATitle.setText(getString(R.string.title_quick_access_settings_setup), Commons.fontSamsungOne700());

        textQASummary = rootView.findViewById(R.id.text_qa_summary);
        textQASummary.setText(getString(R.string.summary_quick_access_paragraf), Commons.fontSamsungOne700());

        titleAnimationLock = rootView.findViewById(R.id.title_animation_lock);
        titleAnimationLock.setText(getString(R.string.title_lock_screen), Commons.fontSamsungOne700());

        titleAnimationHome = rootView.findViewById(R.id.title_home_animation);
        titleAnimationHome.setText(getString(R.string.title_home_screen), Commons.fontSamsungOne700());

        okButton = rootView.findViewById(R.id.ok_button_text);
        okButton.setText(getString(R.string.set), Commons.fontSamsungOne700());

        Context thisContext = getContext();
        // A wallet present makes both switches non-clickable. A null context, meaning the fragment
        // is not attached, falls into the clickable branch.
        if (thisContext != null && SamsungWalletUtility.isWalletExist(thisContext)) {
            switchLock.setClickable(false);
            switchHome.setClickable(false);
        } else {
            switchLock.setClickable(true);
            switchHome.setClickable(true);
        }

        // With no arguments neither branch runs, so the title and parent_top_2 stay visible. Only
        // an explicit false argument hides them.
        if (getArguments() != null) {
            isFirst = getArguments().getBoolean(IS_FIRST, false);
            if (isFirst) {
                // On first run the second summary sentence is appended after a single space.
                textQASummary.setText(String.format("%s %s", getString(R.string.summary_quick_access_paragraf), getString(R.string.summary_quick_access_first_time)));
            } else {
                textQATitle.setVisibility(View.GONE);
                rootView.findViewById(R.id.parent_top_2).setVisibility(View.GONE);
            }
        }

        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // When nothing has been saved yet, lock screen defaults to on and home screen to off.
        lock_screen = sharedPref.getBoolean("switch_lock_screen", true);
        home_screen = sharedPref.getBoolean("switch_home_screen", false);

        textSwitchLock.setText(getString(lock_screen ? R.string.on : R.string.off), Commons.fontSamsungOne400());
        textSwitchHome.setText(getString(home_screen ? R.string.on : R.string.off), Commons.fontSamsungOne400());

        switchLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Map<String, String> attributes = new HashMap<>();
                attributes.put("switch", isChecked ? "on" : "off");
                AnalyticsTool.recordEvent("switch_lockscreen", attributes);
                textSwitchLock.setText(getString(isChecked ? R.string.on : R.string.off));
                // The chosen drawable must be an AnimationDrawable, because initAnimation casts to
                // that type and would throw otherwise.
                imageViewLock.setImageDrawable(getResources().getDrawable(isChecked ?
                        R.drawable.qa_lock_on : R.drawable.qa_lock_off, null));

                // Restarts the frame animation on the drawable just set.
                initAnimation(LOCK_SCREEN);
            }
        });

        switchHome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Map<String, String> attributes = new HashMap<>();
                attributes.put("switch", isChecked ? "on" : "off");
                AnalyticsTool.recordEvent("switch_homescreen", attributes);
                textSwitchHome.setText(getString(isChecked ? R.string.on : R.string.off));
                imageViewHome.setImageDrawable(getResources().getDrawable(isChecked ? R.drawable.qa_home_on : R.drawable.qa_home_off, null));
                initAnimation(HOME_SCREEN);
            }
        });

        // Called after the listeners are registered. If a switch's state changes from its layout
        // default, its listener runs and brings the label, image and animation in line; if the
        // state is unchanged, the listener is not called.
        switchLock.setChecked(lock_screen);
        switchHome.setChecked(home_screen);

        buttonOk.setOnClickListener(view -> {
            // Saves directly when neither switch differs from its stored value, or whenever this
            // is not a first-run visit. Example: on first run with stored lock on and home off,
            // turning home on makes the states differ, so the dialog is shown instead.
            if (((switchLock.isChecked() == lock_screen) && (switchHome.isChecked() == home_screen)) || !isFirst) {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("switch_lock_screen", switchLock.isChecked());
                editor.putBoolean("switch_home_screen", switchHome.isChecked());
                editor.apply();
                Preferences.setHasSeenQuickAccessGuide();
                quickAccessPresenter.openMainPage();
            } else {
                // The dialog cannot be cancelled, and its negative button has no listener, so only
                // the positive button saves.
                SpayDialog dialog = new SpayDialog(getContext(), R.style.SpayBaseDialog);
                dialog.setTitle(getString(R.string.title_quick_access_settings));
                dialog.setMessage(getString(R.string.qa_dialog_message));
                dialog.setNegativeButton(getString(R.string.qa_dialog_negative_button), null);
                dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same steps as the direct path: write both switches, mark the guide as
                        // seen, then open the main page.
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("switch_lock_screen", switchLock.isChecked());
                        editor.putBoolean("switch_home_screen", switchHome.isChecked());
                        editor.apply();
                        Preferences.setHasSeenQuickAccessGuide();
                        quickAccessPresenter.openMainPage();
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
            }
        });
        // Starts both previews for whichever drawables are in place after the initial setChecked
        // calls.
        initAnimation();

        return rootView;
    }

    /**
     * AnimationDrawable.start does nothing while the animation is already running, so stopping
     * first makes it replay from the first frame.
     */
    private void initAnimation(int screen) {
        switch (screen) {
            case LOCK_SCREEN:
                AnimationDrawable frameAnimationLock = (AnimationDrawable) imageViewLock.getDrawable();

                frameAnimationLock.stop();
                frameAnimationLock.start();
                break;
            case HOME_SCREEN:
                AnimationDrawable frameAnimationHome = (AnimationDrawable) imageViewHome.getDrawable();

                frameAnimationHome.stop();
                frameAnimationHome.start();
                break;
        }
    }

    private void initAnimation() {
        initAnimation(HOME_SCREEN);
        initAnimation(LOCK_SCREEN);
    }

    @Override
    public void onRetryProccess() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow starts SettingActivity with a new intent rather than popping the back
        // stack. Other menu items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = new Intent(getActivity(), SettingActivity.class);
            startActivity(upIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
