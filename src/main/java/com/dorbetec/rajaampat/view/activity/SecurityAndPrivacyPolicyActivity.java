/*
 * Lists a privacy-policy entry and a delete-account entry, each of which hands its tap to the
 * presenter after the shared spam guard. The presenter decides whether the delete-account entry
 * and its separator line are shown, answering through setDeleteAccountOptionVisibility. That check
 * is requested in onCreate only after both views it changes have been bound.
 */
package com.dorbetec.rajaampat.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.model.viewcallback.SecurityAndPrivacyPolicyViewCallback;
import com.dorbetec.rajaampat.presenter.SecurityAndPrivacyPolicyPresenter;
import com.dorbetec.rajaampat.presenter.SecurityAndPrivacyPolicyPresenterImpl;
import com.dorbetec.rajaampat.view.commons.SpayInsetsHelper;

public class SecurityAndPrivacyPolicyActivity extends BaseActivity implements SecurityAndPrivacyPolicyViewCallback {

    TextView privacyPolicy;
    TextView deleteAccount;
    View line3;

    SecurityAndPrivacyPolicyPresenter securityAndPrivacyPolicyPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_and_privacy_policy);
        SpayInsetsHelper.setOnApplyWindowInsetsListener(findViewById(R.id.security_and_privacy_policy_root_view));
        securityAndPrivacyPolicyPresenter = (SecurityAndPrivacyPolicyPresenter) Factory.build().presenter(this, SecurityAndPrivacyPolicyPresenterImpl.class);
        setupActionBar(R.string.title_security_and_privacy_policy_capital);
        // One typeface instance is shared by both entries.
        Typeface mediumType = Commons.fontSamsungOne400();
        privacyPolicy = findViewById(R.id.privacy_policy);
        privacyPolicy.setTypeface(mediumType);
        deleteAccount = findViewById(R.id.delete_account);
        deleteAccount.setTypeface(mediumType);
        line3 = findViewById(R.id.security_and_privacy_policy_line3);

        // Must follow the findViewById calls above, because the visibility callback changes
        // deleteAccount and line3.
        securityAndPrivacyPolicyPresenter.checkDeleteAccountVisibility();

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps are dropped whenever Commons.isSpamming() returns true; the same
                // guard protects both entries.
                if (Commons.isSpamming()) {
                    return;
                }
                securityAndPrivacyPolicyPresenter.loadPrivacyPolicyPage();
            }
        });

        deleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Commons.isSpamming()) {
                    return;
                }
                securityAndPrivacyPolicyPresenter.loadDeleteAccountSetting();
            }
        });
    }

    @Override
    public void setDeleteAccountOptionVisibility(boolean isShown) {
        // The separator follows the entry's visibility, and GONE frees their layout space rather
        // than leaving a blank gap.
        if (isShown) {
            deleteAccount.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);
        } else {
            deleteAccount.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
