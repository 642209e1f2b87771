/*
 * Full-screen popup for a message or promotion notification that can appear over the lock screen
 * and wake the display. The launching intent, or a later one from onNewIntent, supplies the type,
 * id, title and image URL. handleIntent copies these into fields and views. The close and view
 * buttons share one listener that finishes the popup, records analytics, and for "view" passes the
 * stored intent to the presenter to open the matching screen.
 */
package com.dorbetec.rajaampat.view.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.squareup.picasso.Picasso;
import com.dorbetec.framework.android.base.AppActivity;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.model.viewcallback.PopupNotificationViewCallback;
import com.dorbetec.rajaampat.presenter.PopupNotificationPresenter;
import com.dorbetec.rajaampat.presenter.PopupNotificationPresenterImpl;
import com.dorbetec.rajaampat.view.commons.SpayInsetsHelper;
import com.dorbetec.rajaampat.view.commons.SpayTextView;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Popup shown for message or promotion notifications, also over the lock screen.
 */
public class PopupNotificationActivity extends AppActivity implements
        PopupNotificationViewCallback {

    private PopupNotificationPresenter popupNotificationPresenter;
    private Long notificationId;
    private SpayTextView infoTv;
    private SpayTextView topText;
    private SpayTextView bottomText;
    private String notificationType;
    private ImageView banner;
    private Intent mIntent;

    /**
     * finish() only schedules the close, so the analytics, the presenter call and resetIntent
     * still run afterwards. An unknown type records the open event but opens nothing.
     */
    private View.OnClickListener closeOrViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Commons.isSpamming()) return;

            PopupNotificationActivity.this.finish();
            Map<String, String> eventParam = new HashMap<>();
            eventParam.put("type", PopupNotificationActivity.this.notificationType);
            // notificationId comes from getLongExtra with a default, so a missing extra is logged
            // as "-1".
            eventParam.put("id", Long.toString(PopupNotificationActivity.this.notificationId));
            switch (v.getId()) {
                case R.id.popup_button_close:
                    AnalyticsTool.recordEvent("notification_popup_dismiss", eventParam);
                    break;
                case R.id.popup_button_view:
                    AnalyticsTool.recordEvent("notification_popup_open", eventParam);
                    if ("message".equals(PopupNotificationActivity.this.notificationType)) {
                        PopupNotificationActivity.this.popupNotificationPresenter.openAppsForMessage(mIntent);
                    } else if ("promotion".equals(PopupNotificationActivity.this.notificationType)) {
                        PopupNotificationActivity.this.popupNotificationPresenter.openAppsForPromotion(mIntent);
                    }
                    break;
            }
            PopupNotificationActivity.this.resetIntent();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be called before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Commons.logApplication("PopupNotificationActivity Oreo and above");
        // These let the popup show above the lock screen and turn the display on.
        // requestDismissKeyguard then asks the system to unlock, and a secure lock still needs
        // user credentials.
        setShowWhenLocked(true);
        setTurnScreenOn(true);

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            keyguardManager.requestDismissKeyguard(this, null);
        }

        setContentView(R.layout.activity_popup_notification);
        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());

        // A light status bar appearance switches the status bar icons to dark.
        windowInsetsController.setAppearanceLightStatusBars(true);
        SpayInsetsHelper.setOnApplyWindowInsetsListener(findViewById(R.id.popup_root));
        popupNotificationPresenter = (PopupNotificationPresenter) Factory.build().presenter(this, PopupNotificationPresenterImpl.class);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When the running popup gets a new notification, handleIntent refreshes the contents and
        // stores the new intent in mIntent. getIntent() still returns the first intent.
        super.onNewIntent(intent);
        Commons.logApplication("PopupNotificationActivity onNewIntent");
        handleIntent(intent);
    }

    private void initView() {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        RelativeLayout mDialogMessageLinearLayout = findViewById(R.id.popup_root);
        // Sizes the root to the display's full pixel size, so the popup covers the whole screen.
        mDialogMessageLinearLayout.getLayoutParams().height = height;
        mDialogMessageLinearLayout.getLayoutParams().width = width;

        SpayTextView closeTv = findViewById(R.id.popup_button_close);
        closeTv.setText(R.string.close, Commons.fontSamsungOne400());
        closeTv.setOnClickListener(closeOrViewListener);

        SpayTextView viewTv = findViewById(R.id.popup_button_view);
        viewTv.setText(R.string.view, Commons.fontSamsungOne700());
        viewTv.setOnClickListener(closeOrViewListener);

        infoTv = findViewById(R.id.popup_text_info);
        // Starts with empty text in the chosen typefaces. handleIntent fills these in when an
        // intent is present.
        infoTv.setText("", Commons.fontSamsungOne700());

        topText = findViewById(R.id.popup_text_top);
        topText.setText("", Commons.fontSamsungOne400());

        bottomText = findViewById(R.id.popup_text_bottom);
        bottomText.setText("", Commons.fontSamsungOne700());

        banner = findViewById(R.id.popup_image);

        Intent intent = getIntent();
        Commons.logApplication("PopupNotificationActivity onInit intent exist %b", intent != null);
        if (intent != null) {
            handleIntent(intent);
        }
    }


    /**
     * A missing notificationID becomes -1. A type other than "message" or "promotion" leaves the
     * info and top texts unchanged, which means empty on the first show or the previous values
     * after onNewIntent. For example, type "promotion" loads the promotion strings into both
     * views.
     */
    private void handleIntent(Intent intent) {
        mIntent = intent;
        notificationType = intent.getStringExtra("notification_type");
        notificationId = intent.getLongExtra("notificationID", -1L);
        String title = intent.getStringExtra("notification_title_extra");
        bottomText.setText(title, Commons.fontSamsungOne700());
        String urlImage = intent.getStringExtra("notification_image_url_extra");
        setImage(urlImage);
        if ("message".equals(notificationType)) {
            setMessageView();
        } else if ("promotion".equals(notificationType)) {
            setPromotionView();
        }
    }

    /**
     * Drops the stored intent and clears the data URI of getIntent(), then logs the data, which is
     * now null.
     */
    private void resetIntent() {
        mIntent = null;
        PopupNotificationActivity.this.getIntent().setData(null);
        if (mIntent != null) {
            PopupNotificationActivity.this.getIntent().removeExtra("notificationID");
            PopupNotificationActivity.this.getIntent().removeExtra("notification_type");
            PopupNotificationActivity.this.getIntent().removeExtra("notification_title_extra");
        }
        Commons.logApplication("PopupNotificationActivity resetIntent %s", PopupNotificationActivity.this.getIntent().getData());
    }


    private void setMessageView() {
        infoTv.setText(R.string.popup_notification_top_message, Commons.fontSamsungOne700());
        topText.setText(R.string.popup_notification_middle_message, Commons.fontSamsungOne400());
    }

    private void setPromotionView() {
        infoTv.setText(R.string.popup_notification_top_promotion, Commons.fontSamsungOne700());
        topText.setText(R.string.popup_notification_middle_promotion, Commons.fontSamsungOne400());
    }

    private void setImage(String imageUrlExtra) {
        Commons.logApplication("PopupNotificationActivity setImage %s", imageUrlExtra);
        // Null or empty URLs show the placeholder drawable. Otherwise Picasso shows the
        // placeholder while loading and fit() scales the image to the ImageView's measured size.
        if (TextUtils.isEmpty(imageUrlExtra)) {
            banner.setImageResource(R.drawable.placeholder_keen);
        } else {
            Timber.d("rowan: popup notif try to load from cache");
            Picasso.get().load(imageUrlExtra).placeholder(R.drawable.placeholder_keen).fit().into(banner);
        }
    }
}
