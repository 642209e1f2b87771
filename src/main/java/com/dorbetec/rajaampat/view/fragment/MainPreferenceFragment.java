/*
 * Builds the settings screen from R.xml.pref_setting and sends clicks on its quick-access,
 * partner, send-log and reset entries to the presenter. Entries are shown or hidden from the
 * stored login state and partner id. This is done once in onCreate and again on every onResume.
 * The reset confirmation dialog is rebuilt in onCreateView and shown when the reset entry is
 * clicked; confirming it calls the presenter's signOut. The dialog is dismissed in onStop. As the
 * presenter's view callback, the fragment shows or hides a non-cancelable loading dialog and shows
 * toasts.
 */
package com.dorbetec.rajaampat.view.fragment;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.model.viewcallback.MainPreferenceCallback;
import com.dorbetec.rajaampat.presenter.MainPreferencePresenter;
import com.dorbetec.rajaampat.presenter.MainPreferencePresenterImpl;
import com.dorbetec.rajaampat.view.commons.SpayFont;
import com.dorbetec.rajaampat.view.commons.SpayToast;
import com.dorbetec.rajaampat.view.commons.dialog.ResetAlertDialog;
import com.dorbetec.rajaampat.view.commons.dialog.SpayDialog;

import java.util.Objects;

public class MainPreferenceFragment extends PreferenceFragment implements AppBase, MainPreferenceCallback {
    public static final int VERIFICATION_METHOD_SETTING = 1;
    public static final int REQUEST_CODE_RESET_ACCOUNT = 100;
    private android.preference.Preference preferenceReset;
    private android.preference.Preference preferenceSendLog;
    private android.preference.Preference partnerSettings;
    private MainPreferencePresenter mainPreferencePresenter;
    private ResetAlertDialog resetSamsungPayDialog;
    /**
     * Runs when the reset dialog is confirmed and hands sign-out to the presenter.
     */
    private ResetAlertDialog.OnClickDialogListener yesOnClickListener = new ResetAlertDialog.OnClickDialogListener() {
        @Override
        public void onClickYes() {
            mainPreferencePresenter.signOut();
        }
    };
    /**
     * Built in onCreate and driven by onShowLoadingDialog; the user cannot cancel it.
     */
    private SpayDialog loadingDialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.pref_setting);
        setHasOptionsMenu(true);
        // The presenter is built by the factory with this fragment as its view, so it can call
        // back into the overrides below.
        mainPreferencePresenter = (MainPreferencePresenter) Factory.build().presenter(this, MainPreferencePresenterImpl.class);

        android.preference.Preference mPrefQuickSetting = findPreference("key_quick");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Missing keys default to lock screen on and home screen off.
        boolean lockSwitch = prefs.getBoolean("switch_lock_screen", true);
        boolean homeScreenSwitch = prefs.getBoolean("switch_home_screen", false);
        // The four branches cover every combination of the two switches. For example, lock on with
        // home off selects summary_lock_screen_on_home_screen_off.
        if (lockSwitch && homeScreenSwitch) {
            mPrefQuickSetting.setSummary(R.string.summary_quick_access);
        } else if (lockSwitch && !homeScreenSwitch) {
            mPrefQuickSetting.setSummary(R.string.summary_lock_screen_on_home_screen_off);
        } else if (!lockSwitch && homeScreenSwitch) {
            mPrefQuickSetting.setSummary(R.string.summary_lock_screen_off_home_screen_on);
        } else if (!lockSwitch && !homeScreenSwitch) {
            mPrefQuickSetting.setSummary(R.string.summary_lock_screen_off_home_screen_off);
        }
        mPrefQuickSetting.setLayoutResource(R.layout.preference);
        SpayFont.changeFont(mPrefQuickSetting, Commons.fontSamsungOne400(), Commons.fontSamsungOne400());
        getPreferenceManager().findPreference("key_quick").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                // Clicks rejected by Commons.isSpamming are ignored, but still return true so the
                // click counts as handled.
                if (Commons.isSpamming()) {
                    return true;
                }
                AnalyticsTool.recordEvent("btn_quick_access", true);
                mainPreferencePresenter.openQuickSetting();
                return true;
            }
        });


        partnerSettings = findPreference("key_partner");
        partnerSettings.setLayoutResource(R.layout.preference);
        SpayFont.changeFont(partnerSettings, Commons.fontSamsungOne400(), Commons.fontSamsungOne400());
        partnerSettings.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                if (Commons.isSpamming()) {
                    return true;
                }
                mainPreferencePresenter.openPartnerSetting();
                return true;
            }
        });

        // The partner entry stays only when the user is logged in and the stored public id is not
        // empty.
        if (!Preferences.isLogInSamsungPay() || Preferences.getDanaPublicId().isEmpty()) {
            getPreferenceScreen().removePreference(partnerSettings);
        }

        preferenceSendLog = findPreference("key_log");
        preferenceSendLog.setLayoutResource(R.layout.preference);
        SpayFont.changeFont(preferenceSendLog, Commons.fontSamsungOne400(), Commons.fontSamsungOne400());
        // requireNonNull throws at once if the layout has no "key_log" entry, instead of failing
        // later on a null.
        Objects.requireNonNull(getPreferenceManager().findPreference("key_log")).setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                if (Commons.isSpamming()) {
                    return true;
                }
                AnalyticsTool.recordEvent("screen_sendlog", true);
                mainPreferencePresenter.openSendLogSetting();
                return true;
            }
        });

        preferenceReset = findPreference("key_reset");
        preferenceReset.setShouldDisableView(true);
        preferenceReset.setLayoutResource(R.layout.preference);
        getPreferenceManager().findPreference("key_reset").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                if (Commons.isSpamming()) {
                    return true;
                }
                AnalyticsTool.recordEvent("dlg_reset_samsung_pay", true);
                // The dialog is shown before its views are looked up, because a dialog's content
                // views exist only after it has been created.
                resetSamsungPayDialog.show();
                // The platform's alertTitle id is looked up by name at runtime. A result of 0
                // means it was not found, and the title font is then left alone.
                int alertTitleId = getResources().getIdentifier("alertTitle", "id", "android");
                if (alertTitleId > 0) {
                    TextView dialogTitle = resetSamsungPayDialog.findViewById(alertTitleId);
                    if (dialogTitle != null) {
                        dialogTitle.setTypeface(Commons.fontSamsungOne700());
                    }
                }

                ((TextView) resetSamsungPayDialog.findViewById(android.R.id.message)).setTypeface(Commons.fontSamsungOne400());
                ((Button) resetSamsungPayDialog.findViewById(android.R.id.button1)).setTypeface(Commons.fontSamsungOne400());
                ((Button) resetSamsungPayDialog.findViewById(android.R.id.button2)).setTypeface(Commons.fontSamsungOne400());

                return true;
            }
        });

        // The entry's font is still set after removal, and onResume may add the entry back.
        if (!Preferences.isLogInSamsungPay()) {
            getPreferenceScreen().removePreference(preferenceReset);
        }
        SpayFont.changeFont(preferenceReset, Commons.fontSamsungOne400(), Commons.fontSamsungOne400());

        // A SpayDialog holding loading_layout that the user cannot dismiss; only
        // onShowLoadingDialog(false) hides it.
        loadingDialog = new SpayDialog(getContext(), R.style.SpayBaseDialog);
        loadingDialog.setView(View.inflate(getContext(), R.layout.loading_layout, null));
        loadingDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The reset dialog is rebuilt every time the view is created. It needs getActivity() and
        // must exist before any reset click or onStop.
        generateShowDialog();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onStop() {
        super.onStop();
        // resetSamsungPayDialog is set in onCreateView, which runs before onStop.
        resetSamsungPayDialog.dismiss();
    }

    private void generateShowDialog() {
        resetSamsungPayDialog = new ResetAlertDialog(getActivity());
        resetSamsungPayDialog.setOnClickDialogListener(yesOnClickListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The entries are added or removed before super.onResume(). Both the send-log and the reset
     * entry depend on login alone.
     */
    public void onResume() {
        // Entries are re-synced with the login state on every resume, because it may change while
        // the screen is away.
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (Preferences.isLogInSamsungPay()) {
            preferenceScreen.addPreference(preferenceSendLog);
            preferenceScreen.addPreference(preferenceReset);
        } else {
            preferenceScreen.removePreference(preferenceSendLog);
            preferenceScreen.removePreference(preferenceReset);
        }

        // The same rule as in onCreate: both a login and a non-empty public id are needed to show
        // the partner entry.
        if (!Preferences.isLogInSamsungPay() || Preferences.getDanaPublicId().isEmpty()) {
            getPreferenceScreen().removePreference(partnerSettings);
        } else {
            getPreferenceScreen().addPreference(partnerSettings);
        }
        super.onResume();
    }

    @Override
    public Context getBaseContext() {
        return getContext();
    }

    @Override
    public Activity getBaseActivity() {
        return getActivity();
    }

    @Override
    public Service getService() {
        // This view is a fragment, so it has no Service to return.
        return null;
    }

    @Override
    public void onShowLoadingDialog(boolean visible) {
        if (visible) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onShowToastMessage(String message) {
        // The loading dialog is hidden before the toast, so a message also ends any loading state.
        onShowLoadingDialog(false);
        SpayToast.show(getContext(), message);
    }

    @Override
    public android.app.Fragment getFragment() {
        return MainPreferenceFragment.this;
    }

    @Override
    public androidx.fragment.app.Fragment getSupportFragment() {
        return null;
    }

    @Override
    public boolean isDestroy() {
        // Always reports the view as not destroyed.
        return false;
    }
}
