/*
 * Shows the about screen. onCreate inflates the layout, builds an AboutPresenter through Factory,
 * sets a font on each text view and asks the presenter to loadContent, which reports back through
 * onLoadContent with version, model and email. Three link rows pass clicks to the presenter's page
 * loaders, each first dropping repeated taps through Commons.isSpamming, and two of them also
 * record an analytics event. onIsFoldAble records fold status changes under the screen_about name.
 */
package com.dorbetec.rajaampat.view.activity;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.model.viewcallback.AboutViewCallback;
import com.dorbetec.rajaampat.presenter.AboutPresenter;
import com.dorbetec.rajaampat.presenter.AboutPresenterImpl;
import com.dorbetec.rajaampat.utility.fold.SpayFoldAbleCallback;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;
import com.dorbetec.rajaampat.view.commons.SpayInsetsHelper;
import com.dorbetec.rajaampat.view.commons.SpayTextView;

//NOSONAR
public class AboutActivity extends BaseActivity implements AboutViewCallback, SpayFoldAbleCallback {

    AboutPresenter aboutPresenter;

    SpayTextView appVersionView;

    SpayTextView phoneModelView;

    SpayTextView emailUser;

    TextView openSourceLicense;

    TextView securityAndPrivacyPolicy;

    TextView termsAndCondition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        SpayInsetsHelper.setOnApplyWindowInsetsListener(findViewById(R.id.about_root_view));

        // The presenter gets this activity as its first argument; loadContent is called only after
        // every view is found, so onLoadContent can write to them even if it runs at once.
        aboutPresenter = (AboutPresenter) Factory.build().presenter(this, AboutPresenterImpl.class);

        // Comes after setContentView because BaseActivity.setupActionBar looks up the toolbar and
        // title views in this layout.
        setupActionBar(R.string.title_about_capital);

        Typeface txtFont = Commons.fontSamsungOne400();
        appVersionView = findViewById(R.id.version);
        appVersionView.setTypeface(txtFont);
        phoneModelView = findViewById(R.id.phone_model);
        phoneModelView.setTypeface(txtFont);

        emailUser = findViewById(R.id.user_email);
        emailUser.setTypeface(txtFont);

        TextView mCopyright = findViewById(R.id.copyright);
        mCopyright.setTypeface(Commons.fontSamsungOne400());

        openSourceLicense = findViewById(R.id.open_source_license);
        openSourceLicense.setTypeface(txtFont);

        termsAndCondition = findViewById(R.id.terms_and_condition);
        termsAndCondition.setTypeface(txtFont);

        securityAndPrivacyPolicy = findViewById(R.id.security_and_privacy_policy);
        securityAndPrivacyPolicy.setTypeface(txtFont);

        // Must stay after the findViewById calls above, since onLoadContent writes to
        // appVersionView, phoneModelView and emailUser.
        aboutPresenter.loadContent();

        openSourceLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps return early, so neither the event nor the page load runs
                // twice.
                if (Commons.isSpamming()) {
                    return;
                }
                AnalyticsTool.recordEvent("btn_open_source_license", true);
                aboutPresenter.loadOpenSourcePage();
            }
        });

        securityAndPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Commons.isSpamming()) {
                    return;
                }
                // Unlike the other two rows, this one records no analytics event.
                aboutPresenter.loadSecurityAndPrivacyPolicyPage();
            }
        });


        termsAndCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Commons.isSpamming()) {
                    return;
                }
                AnalyticsTool.recordEvent("btn_about_tnc", true);
                aboutPresenter.loadTermsAndConditionPage();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onLoadContent(String appVersion, String model, String email) {
        // The version is formatted into the about_version string resource.
        appVersionView.setText(getString(R.string.about_version, appVersion), Commons.fontSamsungOne400());
        String deviceName = Build.DEVICE;
        // Appends the build device name in parentheses, e.g. model "M1" on device "d1" gives the
        // formatted about_phone_model text followed by " (d1)".
        String deviceInfo = getString(R.string.about_phone_model, model) + " (" + deviceName + ")";
        phoneModelView.setText(deviceInfo, Commons.fontSamsungOne400());
        emailUser.setText(email, Commons.fontSamsungOne400());
        // Checks the text actually shown, so an empty email hides the row instead of leaving a
        // blank line.
        if (emailUser.getText().length() == 0) {
            emailUser.setVisibility(View.GONE);
        }
    }

    /**
     * Fold status changes are logged under the screen_about name.
     */
    @Override
    public void onIsFoldAble(SpayFoldDeviceManager.FoldStatus status) {
        AnalyticsTool.recordFlexModeEvent(status, "screen_about");
    }
}
