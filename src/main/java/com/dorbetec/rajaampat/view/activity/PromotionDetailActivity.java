/*
 * Shows one promotion's banner, title, date period and HTML description, and lets the user share
 * the banner bitmap through the presenter. onCreate first asks the account interactor whether the
 * signed-in account changed; if so, it restarts the task at MainActivity and returns before any
 * view, extra or dialog is set up. Otherwise the promotion arrives either as a parcelable extra
 * passed straight to the presenter, or as an ID extra that the presenter is asked to fetch. The
 * view callbacks below then load the banner, fill the text views, or show a non-cancelable error
 * dialog whose OK button closes the screen.
 */
package com.dorbetec.rajaampat.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.core.text.HtmlCompat;

import com.squareup.picasso.Picasso;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.interactor.SamsungAccountInteractorImpl;
import com.dorbetec.rajaampat.model.viewcallback.PromotionDetailViewCallback;
import com.dorbetec.rajaampat.model.viewmodel.PromotionVM;
import com.dorbetec.rajaampat.presenter.PromotionDetailPresenter;
import com.dorbetec.rajaampat.presenter.PromotionDetailPresenterImpl;
import com.dorbetec.rajaampat.utility.fold.SpayFoldAbleCallback;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;
import com.dorbetec.rajaampat.view.activity.mainActivity.MainActivity;
import com.dorbetec.rajaampat.view.commons.SpayImageView;
import com.dorbetec.rajaampat.view.commons.SpayInsetsHelper;
import com.dorbetec.rajaampat.view.commons.SpayTextView;
import com.dorbetec.rajaampat.view.commons.dialog.SpayDialog;

public class PromotionDetailActivity extends BaseActivity implements PromotionDetailViewCallback, SpayFoldAbleCallback {

    private SpayImageView promotionBanner;
    private SpayTextView promotionDetailTitle;
    private SpayTextView promotionDetailPeriodDate;
    private SpayTextView promotionDetailDescription;
    private PromotionDetailPresenter promotionDetailPresenter;
    private SpayDialog connectionErrorDialog;
    private SpayTextView shareButton;
    /**
     * Shares only when the banner currently holds a BitmapDrawable; while its drawable is null or
     * of another type, a tap does nothing.
     */
    private View.OnClickListener onShareButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (promotionBanner.getDrawable() != null
                    && promotionBanner.getDrawable() instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) promotionBanner.getDrawable();
                Bitmap bitmap = bitmapDrawable.getBitmap();
                promotionDetailPresenter.sharePromotion(bitmap);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_detail);
        setupActionBar(R.string.samsung_pay_promotions_title_uppercase);
        SpayInsetsHelper.setOnApplyWindowInsetsListener(findViewById(R.id.promotion_detail_root_view));
        promotionDetailPresenter = (PromotionDetailPresenter) Factory.build().presenter(this, PromotionDetailPresenterImpl.class);

        SamsungAccountInteractorImpl samsungAccountInteractor = new SamsungAccountInteractorImpl(getBaseContext());

        // When this is true, the early return leaves every view field and the error dialog
        // unassigned, so no later code in onCreate runs for this instance.
        if (samsungAccountInteractor.isSamsungAccountChanged()) {
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK makes MainActivity the root of a fresh task, and
            // finishAffinity also closes this activity and the ones below it that share its
            // affinity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finishAffinity();
            return;
        }

        promotionBanner = findViewById(R.id.promotion_banner);
        promotionDetailTitle = findViewById(R.id.promotion_detail_title);
        promotionDetailPeriodDate = findViewById(R.id.promotion_detail_period_date);
        promotionDetailDescription = findViewById(R.id.promotion_detail_description);
        shareButton = findViewById(R.id.shareButton);
        shareButton.setText(R.string.samsung_pay_promotions_share, Commons.fontSamsungOne400());
        shareButton.setOnClickListener(onShareButtonClickListener);
        Intent intent = getIntent();
        // The parcelable extra wins when both are present; the ID path runs only without
        // PROMOTION_DETAIL_EXTRA, and with neither extra nothing is requested, so the views keep
        // their layout contents.
        if (intent != null && intent.hasExtra("PROMOTION_DETAIL_EXTRA")) {
            final PromotionVM promotionDetailVM = intent.getParcelableExtra("PROMOTION_DETAIL_EXTRA");
            promotionDetailPresenter.handlePromotionData(promotionDetailVM);

        } else if (intent != null && intent.hasExtra("notificationID")) {
            // getLongExtra returns the default 0 when the stored value is not a long; the result
            // is boxed to Long before being handed to the presenter.
            Long promotionID = intent.getLongExtra("notificationID", 0);
            promotionDetailPresenter.requestPromotionDetail(promotionID);
        }

        // Built once and reused on every not-found result; it cannot be cancelled, so OK is the
        // only way out, and it also finishes this activity.
        connectionErrorDialog = new SpayDialog(this, R.style.SpayBaseDialog);
        connectionErrorDialog.setTitle(R.string.network_connection_error_title);
        connectionErrorDialog.setMessage(getText(R.string.network_connection_error_body));
        connectionErrorDialog.setCancelable(false);
        connectionErrorDialog.setPositiveButton(getText(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PromotionDetailActivity.this.finish();
            }
        });
    }

    @Override
    public void onLoadPromotionBannerImage(String imageUrl) {
        // fit() scales the image to the view's measured size and delays the request until layout
        // has given the view a size; the placeholder shows until then.
        Picasso.get().load(imageUrl).placeholder(R.drawable.placeholder_keen).fit().into(promotionBanner);
    }

    @Override
    public void onPromotionDetailResult(String promotionTitle, String promotionPeriodDate, String promotionContent) {
        promotionDetailTitle.setText(promotionTitle, Commons.fontSamsungOne400());
        promotionDetailPeriodDate.setText(promotionPeriodDate, Commons.fontSamsungOne400());
        // Flag 0 is the legacy HTML mode; the typeface is set separately because this Spanned
        // overload of setText takes no font, and LinkMovementMethod makes the links in the
        // rendered HTML respond to taps.
        promotionDetailDescription.setText(HtmlCompat.fromHtml(promotionContent, 0));
        promotionDetailDescription.setMovementMethod(LinkMovementMethod.getInstance());
        promotionDetailDescription.setTypeface(Commons.fontSamsungOne400());
    }

    @Override
    public void onPromotionDetailNotFound() {
        connectionErrorDialog.show();
    }

    @Override
    public void onIsFoldAble(SpayFoldDeviceManager.FoldStatus status) {
        // Logs the reported fold state together with this screen's name.
        AnalyticsTool.recordFlexModeEvent(status, "screen_promotion_detail");
    }
}
