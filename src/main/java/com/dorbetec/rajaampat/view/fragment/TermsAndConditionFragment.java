/*
 * Shows the consent screen: a list of app permissions, two paragraphs of text, an agreement
 * checkbox and a Continue button. The button is drawn by two views, one enabled and one disabled,
 * whose visibility the checkbox swaps. The agreement sentence holds two clickable spans; one opens
 * the terms page built from the API URL and the other opens the privacy policy, both through the
 * presenter. Clicking the enabled button saves the agreement in Preferences and asks the presenter
 * to open the next screen.
 */
package com.dorbetec.rajaampat.view.fragment;

import android.Manifest;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.model.viewcallback.TermsAndConditionViewCallback;
import com.dorbetec.rajaampat.presenter.TermsAndConditionPresenter;
import com.dorbetec.rajaampat.presenter.TermsAndConditionPresenterImpl;
import com.dorbetec.rajaampat.utility.Configuration;
import com.dorbetec.rajaampat.view.adapter.PermissionItemAdapter;
import com.dorbetec.rajaampat.view.commons.SpayTextView;

import java.util.ArrayList;
import java.util.Arrays;

public class TermsAndConditionFragment extends BaseFragment implements TermsAndConditionViewCallback {
    SpayTextView okButtonText;
    PermissionItemAdapter permissionItemAdapter;
    RecyclerView recyclerView;
    TermsAndConditionPresenter termsAndConditionPresenter;
    View enabledButton;
    View disabledButton;
    CheckBox checkBox;
    SpayTextView agreeText;

    public static TermsAndConditionFragment newInstance() {
        return new TermsAndConditionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mLayout = inflater.inflate(R.layout.fragment_terms_condition, container, false);
        termsAndConditionPresenter = (TermsAndConditionPresenter) Factory.build().presenter(this, TermsAndConditionPresenterImpl.class);
        enabledButton = mLayout.findViewById(R.id.tnc_button);
        disabledButton = mLayout.findViewById(R.id.tnc_button_disabled);
        checkBox = mLayout.findViewById(R.id.agree_checkbox);
        okButtonText = mLayout.findViewById(R.id.ok_button_text);
        agreeText = mLayout.findViewById(R.id.agree_text);

        // The screen starts unchecked: gray, disabled text with the disabled button view shown.
        // This matches what the checkbox listener sets for false.
        okButtonText.setText(getString(R.string.Continue), Commons.fontSamsungOne400());
        okButtonText.setTextColor(Color.GRAY);
        okButtonText.setEnabled(false);
        enabledButton.setVisibility(View.GONE);
        disabledButton.setVisibility(View.VISIBLE);
        // Moves the checkbox left by the common_dp_5_5 dimension, using its negative value.
        checkBox.setTranslationX(getResources().getDimension(R.dimen.common_dp_5_5) * -1);

        SpayTextView dialogTitle = mLayout.findViewById(R.id.area_text_1);
        dialogTitle.setText(getString(R.string.first_paragraph), Commons.fontSamsungOne700());

        SpayTextView secondParagraph = mLayout.findViewById(R.id.text_second_paragraph);
        secondParagraph.setText(getString(R.string.second_paragraph), Commons.fontSamsungOne400());
        ((SpayTextView) mLayout.findViewById(R.id.tnc_button_text_enable)).setText(getString(R.string.Continue), Commons.fontSamsungOne700());
        ((SpayTextView) mLayout.findViewById(R.id.tnc_button_text_disabled)).setText(getString(R.string.Continue), Commons.fontSamsungOne700());

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView = mLayout.findViewById(R.id.permission_list);
        recyclerView.setLayoutManager(layoutManager);

        // POST_NOTIFICATIONS is listed only on API 33 (TIRAMISU) and later, the level where that
        // runtime permission exists. Older devices get the other four entries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionItemAdapter = new PermissionItemAdapter(getContext(), new ArrayList<String>(Arrays.asList(
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CAMERA,
                    Manifest.permission.POST_NOTIFICATIONS)));
        } else {
            permissionItemAdapter = new PermissionItemAdapter(getContext(), new ArrayList<String>(Arrays.asList(
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CAMERA)));
        }
        permissionItemAdapter.setRecyclerView(recyclerView);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // isChecked and compoundButton.isChecked() hold the same value. Each line switches
                // one piece of the enabled/disabled button state.
                okButtonText.setEnabled(compoundButton.isChecked());
                enabledButton.setVisibility(compoundButton.isChecked() ? View.VISIBLE : View.GONE);
                disabledButton.setVisibility(compoundButton.isChecked() ? View.GONE : View.VISIBLE);
                okButtonText.setTextColor(compoundButton.isChecked() ? Color.WHITE : Color.GRAY);
            }
        });

        String agreeTextContent = getResources().getString(R.string.agree_text);
        String termsAndCondition = getResources().getString(R.string.terms_condition);
        String privacyPolicy = getResources().getString(R.string.privacy_policy);

        SpannableString spannableString = new SpannableString(agreeTextContent);

        ClickableSpan clickableTnCSpan = new ClickableSpan() {

            @Override
            public void onClick(View view) {
                if (Commons.isSpamming()) {
                    return;
                }
                AnalyticsTool.recordEvent("screen_tnc", true);
                String domain = Configuration.getInstance().getApiUrl();
                // Cuts the last four characters off the API URL and appends "tnc". A 30-character
                // URL, for example, keeps its first 26 characters. The URL must be at least 4
                // characters long, or substring throws.
                domain = domain.substring(0, domain.length() - 4).concat("tnc");
                termsAndConditionPresenter.openWebPage(domain, getString(R.string.terms_and_condition_capital));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the span's link color but turns off its underline.
                ds.setUnderlineText(false);
            }

        };

        ClickableSpan clickablePPSpan = new ClickableSpan() {

            @Override
            public void onClick(View view) {
                if (Commons.isSpamming()) {
                    return;
                }
                AnalyticsTool.recordEvent("screen_privacy_policy", true);
                termsAndConditionPresenter.openPrivacyPolicyPage();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // indexOf gives -1 when agree_text lacks the phrase, and setSpan would then throw. Both
        // phrases must appear in agree_text. For example, "Terms" found at index 11 gets a span
        // over 11 to 16.
        int startIndexOfLink = agreeTextContent.indexOf(termsAndCondition);
        int privacyPolicyStartIndex = agreeTextContent.indexOf(privacyPolicy);
        spannableString.setSpan(clickableTnCSpan, startIndexOfLink, startIndexOfLink + termsAndCondition.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickablePPSpan, privacyPolicyStartIndex, privacyPolicyStartIndex + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreeText.setText(spannableString, Commons.fontSamsungOne400());
        // LinkMovementMethod is what sends taps to the ClickableSpans. The transparent highlight
        // hides the tap highlight.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        agreeText.setHighlightColor(Color.TRANSPARENT);

        // Only the enabled view has a click listener, so the disabled view does nothing when
        // tapped.
        enabledButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTool.recordEvent("btn_tnc_pp_ok", true);
                // The agreement is saved before navigation is requested.
                Preferences.setHasAgreedTermsCondition(true);
                termsAndConditionPresenter.openQAScreen();
            }
        });

        return mLayout;
    }

    @Override
    public void onRetryProccess() {

    }
}
