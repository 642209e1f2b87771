/*
 * Shows a contact screen with three support entries, each made of a title view and a subtext view
 * that share one click listener, so tapping either view of an entry does the same thing. onCreate
 * fills every view with its text and font, wires the listeners, and creates the presenter last.
 * The listeners forward taps to that presenter, which does the actual work. The two call entries
 * also log the same analytics event before forwarding, while the chat entry logs nothing.
 */
package com.dorbetec.rajaampat.view.activity;

import android.os.Bundle;
import android.view.View;

import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.model.viewcallback.ContactUsSettingViewCallback;
import com.dorbetec.rajaampat.presenter.ContactUsSettingPresenter;
import com.dorbetec.rajaampat.presenter.ContactUsSettingPresenterImpl;
import com.dorbetec.rajaampat.utility.fold.SpayFoldAbleCallback;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;
import com.dorbetec.rajaampat.view.commons.SpayInsetsHelper;
import com.dorbetec.rajaampat.view.commons.SpayTextView;

public class ContactUsSettingActivity extends BaseActivity implements ContactUsSettingViewCallback,
        SpayFoldAbleCallback {
    private SpayTextView customerService;
    private SpayTextView titleSamsung;
    private SpayTextView phoneCallSamsung;

    private SpayTextView titleDana;
    private SpayTextView chatBotDana;
    private SpayTextView titleBRI;
    private SpayTextView phoneCallBRI;

    private ContactUsSettingPresenter contactUsSettingPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us_setting);
        setupActionBar(R.string.title_contact_us_capital);
        SpayInsetsHelper.setOnApplyWindowInsetsListener(findViewById(R.id.contact_us_root_view));
        getWindow().setStatusBarColor(getResources().getColor(R.color.notification_bar));
        customerService = findViewById(R.id.text2);
        customerService.setText(R.string.customer_service_uppercase, Commons.fontSamsungOne700());
        titleSamsung = findViewById(R.id.contact_us_title_samsung);
        titleSamsung.setText(R.string.contact_us_samsung, Commons.fontSamsungOne700());
        titleSamsung.setOnClickListener(callSamsung);

        phoneCallSamsung = findViewById(R.id.contact_us_phone_number_samsung);
        phoneCallSamsung.setText(R.string.contact_us_samsung_subtext, Commons.fontSamsungOne700());
        phoneCallSamsung.setOnClickListener(callSamsung);


        titleBRI = findViewById(R.id.contact_us_title_bri);
        titleBRI.setText(R.string.contact_us_bri, Commons.fontSamsungOne700());
        titleBRI.setOnClickListener(callBRI);

        phoneCallBRI = findViewById(R.id.contact_us_phone_number_bri);
        phoneCallBRI.setText(R.string.contact_us_bri_subtext, Commons.fontSamsungOne700());
        phoneCallBRI.setOnClickListener(callBRI);

        titleDana = findViewById(R.id.contact_us_dana);
        titleDana.setText(R.string.contact_us_dana, Commons.fontSamsungOne700());
        titleDana.setOnClickListener(openDana);

        chatBotDana = findViewById(R.id.contact_us_dana_subtext);
        chatBotDana.setText(R.string.contact_us_dana_subtext, Commons.fontSamsungOne700());
        chatBotDana.setOnClickListener(openDana);

        SpayTextView contactUsBody = findViewById(R.id.contact_us_body);
        contactUsBody.setText(R.string.contact_us_description, Commons.fontSamsungOne400());
        // Built after the listeners are attached. This works because the lambdas read
        // contactUsSettingPresenter when a tap is handled, not when they are created, and taps are
        // only handled on the main thread after onCreate returns.
        contactUsSettingPresenter = (ContactUsSettingPresenter) Factory.build()
                .presenter(this, ContactUsSettingPresenterImpl.class);
    }

    @Override
    public void onIsFoldAble(SpayFoldDeviceManager.FoldStatus isFlexEnable) {
        // Reports the device fold status to analytics under this screen's name; no layout change
        // happens here.
        AnalyticsTool.recordFlexModeEvent(isFlexEnable, "screen_contact_us");
    }

    /**
     * Shared by the title and number views of the first call entry. It logs the call event with
     * true, then hands off to the presenter.
     */
    private View.OnClickListener callSamsung = view -> {
        AnalyticsTool.recordEvent("btn_call_customer_service", true);
        contactUsSettingPresenter.callSamsung();
    };

    /**
     * Uses the same event name as callSamsung, so analytics cannot tell the two call entries apart
     * by name; only the presenter method differs.
     */
    private View.OnClickListener callBRI = view -> {
        AnalyticsTool.recordEvent("btn_call_customer_service", true);
        contactUsSettingPresenter.callBRI();
    };

    /**
     * Forwards straight to the presenter with no analytics event, unlike the two call listeners.
     */
    private View.OnClickListener openDana = view -> contactUsSettingPresenter.openDana();
}
