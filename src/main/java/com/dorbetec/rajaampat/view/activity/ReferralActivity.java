/*
 * Takes a referral code and submits it only after the user passes a captcha. The submit button, or
 * the keyboard's Done action, rejects empty text with a toast and otherwise opens the captcha
 * dialog. That dialog's OK button sends the code and closes when the captcha is valid; otherwise
 * it draws a new captcha, shows an error, and stays open. The presenter answers through
 * showLoadingDialog, showFinishDialog and the account-verification callback. The account is
 * checked on every resume, and the screen closes when it is not verified.
 */
package com.dorbetec.rajaampat.view.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.model.viewcallback.ReferralViewCallback;
import com.dorbetec.rajaampat.presenter.ReferralPresenter;
import com.dorbetec.rajaampat.presenter.ReferralPresenterImpl;
import com.dorbetec.rajaampat.utility.fold.SpayFoldAbleCallback;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;
import com.dorbetec.rajaampat.view.commons.SpayEditText;
import com.dorbetec.rajaampat.view.commons.SpayInsetsHelper;
import com.dorbetec.rajaampat.view.commons.SpayTextView;
import com.dorbetec.rajaampat.view.commons.SpayToast;
import com.dorbetec.rajaampat.view.commons.dialog.SpayCaptchaDialog;
import com.dorbetec.rajaampat.view.commons.dialog.SpayDialog;

import java.util.HashMap;
import java.util.Map;

public class ReferralActivity extends BaseActivity implements ReferralViewCallback, SpayFoldAbleCallback {

    private ReferralPresenter presenter;
    private SpayDialog loadingDialog;
    private SpayDialog finishDialog;
    private SpayEditText referralEditText;
    private SpayCaptchaDialog spayCaptchaDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);
        SpayInsetsHelper.setOnApplyWindowInsetsListener(findViewById(R.id.referral_root_view));
        presenter = (ReferralPresenter) Factory.build().presenter(this, ReferralPresenterImpl.class);
        setupActionBar(R.string.title_referral_capital);

        loadingDialog = new SpayDialog(this, R.style.SpayBaseDialog);
        View loadingDialogView = View.inflate(this, R.layout.loading_layout, null);
        loadingDialog.setView(loadingDialogView);
        loadingDialog.setCancelable(false);

        finishDialog = new SpayDialog(this, R.style.SpayBaseDialog);
        finishDialog.setTitle(R.string.referral_dialog_title);
        spayCaptchaDialog = new SpayCaptchaDialog(this);
        // The null listener is replaced inside onShow, so the handler attached there decides
        // whether the dialog closes; it closes only through the explicit dismiss on a valid
        // captcha.
        spayCaptchaDialog.setPositiveButton(getText(R.string.OK), null);
        spayCaptchaDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton is read inside the show listener because the button is reached only
                // once the dialog is shown; the listener is attached again on each show.
                Button button = spayCaptchaDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setTextColor(Color.parseColor("#0277BD"));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are dropped whenever Commons.isSpamming() returns true, before the
                        // captcha is checked.
                        if (Commons.isSpamming()) {
                            return;
                        }
                        if (spayCaptchaDialog.isValid()) {
                            presenter.sendReferralCode(referralEditText.getText().toString(), 1);
                            spayCaptchaDialog.dismiss();
                        } else {
                            spayCaptchaDialog.redrawCaptcha();
                            spayCaptchaDialog.showErrorInfo();
                        }
                    }
                });
            }
        });

        // Kept final so the editor-action listener below can call performClick, which sends the
        // Done key through the same spam and empty checks.
        final View referralBtn = findViewById(R.id.referral_btn);

        referralBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Commons.isSpamming()) {
                    return;
                }
                // Only a zero-length string is rejected; text made of spaces passes through to the
                // captcha.
                if (referralEditText.getText().toString().isEmpty()) {
                    SpayToast.show(ReferralActivity.this, R.string.referral_dialog_please_fill);
                    return;
                }
                spayCaptchaDialog.show();
                AnalyticsTool.recordEvent("dlg_referral_security", true);
            }
        });

        // The listeners above read this field only when they fire, by which time onCreate has
        // assigned it.
        referralEditText = findViewById(R.id.referral_et);
        // Prefills from the "referral_code" extra; without that extra getStringExtra returns null
        // and the field shows empty text.
        referralEditText.setText(getIntent().getStringExtra("referral_code"));
        referralEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    referralBtn.performClick();
                    return true;
                }
                return false;
            }
        });
        referralEditText.requestFocus();
        SpayTextView referralLabel = findViewById(R.id.referral_label);
        referralLabel.setText(R.string.title_referral, Commons.fontSamsungOne700());
        SpayTextView referralDescription = findViewById(R.id.referral_description);
        referralDescription.setText(R.string.description_referral, Commons.fontSamsungOne400());
        SpayTextView referralSubmitText = findViewById(R.id.referral_submit_text);
        referralSubmitText.setText(R.string.referral_submit_button, Commons.fontSamsungOne400());

        AnalyticsTool.recordEvent("screen_referral", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the background, so a session that is no
        // longer verified ends the screen through onSamsungAccountVerified.
        presenter.checkSamsungAccount();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super so the dialog's window is not left attached to a destroyed
        // activity.
        loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void showLoadingDialog(boolean show) {
        if (show) {
            loadingDialog.show();
        } else {
            // hide keeps the same dialog instance for the next show; it is finally dismissed in
            // onDestroy.
            loadingDialog.hide();
        }
    }

    @Override
    public void showFinishDialog(boolean success) {
        // The one finishDialog is reused, so each call resets both the message and the OK
        // listener. On success, OK also closes the screen; on failure it only dismisses, leaving
        // the code in place for another try. Both paths log "dlg_referral_status" with a "status"
        // property of "success" or "failed".
        Map<String, String> properties = new HashMap<>();
        if (success) {
            finishDialog.setMessage(getString(R.string.referral_dialog_success_body));
            finishDialog.setPositiveButton(getText(R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ReferralActivity.this.finish();
                }
            });
            properties.put("status", "success");
            AnalyticsTool.recordEvent("dlg_referral_status", properties);
        } else {
            finishDialog.setMessage(getString(R.string.referral_dialog_failed_body));
            finishDialog.setPositiveButton(getText(R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            properties.put("status", "failed");
            AnalyticsTool.recordEvent("dlg_referral_status", properties);
        }
        finishDialog.show();
    }

    @Override
    public void onSamsungAccountVerified(boolean verified) {
        if (!verified) {
            finish();
        }
    }

    @Override
    public void onIsFoldAble(SpayFoldDeviceManager.FoldStatus status) {
        AnalyticsTool.recordFlexModeEvent(status, "screen_referral");
    }
}
