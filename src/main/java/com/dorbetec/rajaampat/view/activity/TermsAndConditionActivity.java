/*
 * Decides on launch whether to show the terms screen or the Q&A screen, and makes the back button
 * close the app instead of only this activity. onCreate sets up the window and layout, registers
 * the back handler and builds the presenter, then branches on the stored agreement flag. Analytics
 * runs between onResume and onPause, and the screen-view event is sent once per instance. Fold
 * status reports are logged as flex-mode events under the same screen name.
 */
package com.dorbetec.rajaampat.view.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.dorbetec.framework.android.base.AppActivity;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.DeviceUtil;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.model.viewcallback.TermsAndConditionViewCallback;
import com.dorbetec.rajaampat.presenter.TermsAndConditionPresenter;
import com.dorbetec.rajaampat.presenter.TermsAndConditionPresenterImpl;
import com.dorbetec.rajaampat.utility.fold.SpayFoldAbleCallback;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;
import com.dorbetec.rajaampat.view.commons.SpayInsetsHelper;

public class TermsAndConditionActivity extends AppActivity implements TermsAndConditionViewCallback, SpayFoldAbleCallback {

    TermsAndConditionPresenter termsAndConditionPresenter;

    /**
     * Starts false on every new instance and is not saved in the bundle, so a recreated activity
     * sends the screen-view event again.
     */
    private boolean sendFlurry;
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with AnalyticsTool.stop in onPause, so the session runs only while the activity
        // is in the foreground.
        AnalyticsTool.start(this);

        // Only the first resume records the event; resuming after onPause finds the flag already
        // true.
        if (!this.sendFlurry) {
            AnalyticsTool.recordEvent("screen_tnc_pp", true);
            this.sendFlurry = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTool.stop(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // These flags let the window show over the keyguard, dismiss a non-secure keyguard and
        // wake the display when the activity starts.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Runs before the layout is inflated below.
        DeviceUtil.adjustFontScale(TermsAndConditionActivity.this);

        setContentView(R.layout.activity_terms_condition);
        SpayInsetsHelper.setOnApplyWindowInsetsListener(findViewById(R.id.tnc_root_view));

        WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        // True asks for dark status bar icons, which suit a light background.
        windowInsetsController.setAppearanceLightStatusBars(true);

        // Because it is enabled, the dispatcher never runs the default finish; back goes only to
        // the presenter.
        final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The presenter field is set later in onCreate, but a back press can only arrive
                // after onCreate returns, so it is assigned by then.
                termsAndConditionPresenter.closeApp();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        termsAndConditionPresenter = Factory.build().presenter(this, TermsAndConditionPresenterImpl.class);

        // The agreement flag is read from Preferences on each creation: not yet agreed opens the
        // terms screen, already agreed skips to Q&A.
        if (!Preferences.getHasAgreedTermsAndCondition()) {
            termsAndConditionPresenter.openTnCScreen();
        } else {
            termsAndConditionPresenter.openQAScreen();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onIsFoldAble(SpayFoldDeviceManager.FoldStatus status) {
        // Each fold status is tagged with the same screen name as the resume event.
        AnalyticsTool.recordFlexModeEvent(status, "screen_tnc_pp");
    }
}
