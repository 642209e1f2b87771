/*
 * Drives a stored-value card tile through three pages inside viewRoot. The default page is shown
 * at rest, the waiting page plays an animation, and the main page shows the issuer's card design
 * with the grouped card number and balance. Commands come from the wallet fragment through the
 * actionFromWalletFragment overloads, and each page change broadcasts a submenu-text key back over
 * LocalBroadcastManager. A java.util.Timer switches the tile to the waiting page, on the UI
 * thread, 2 seconds after the card is shown or 10 seconds after a card is read; a read also
 * records an analytics event. The class is also the AppBase view given to CscbankPresenter,
 * exposing MainActivity as its activity and null for fragments and services.
 */
package com.dorbetec.rajaampat.view.activity.mainActivity;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.speech.tts.Voice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orm.SugarRecord;
import com.squareup.picasso.Picasso;
import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.common.IssuerCode;
import com.dorbetec.rajaampat.model.entity.CscbankBackground;
import com.dorbetec.rajaampat.model.entity.CscbankEvent;
import com.dorbetec.rajaampat.model.viewcallback.CscbankCardViewCallback;
import com.dorbetec.rajaampat.model.viewmodel.CscbankViewModel;
import com.dorbetec.rajaampat.presenter.CscbankPresenter;
import com.dorbetec.rajaampat.presenter.CscbankPresenterImpl;
import com.dorbetec.rajaampat.utility.flag.FlagBank;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;
import com.dorbetec.rajaampat.view.commons.IssuerCardBase2;
import com.dorbetec.rajaampat.view.commons.SpayTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class CscbankCardView extends IssuerCardBase2 implements AppBase, CscbankCardViewCallback {
    /**
     * Delay and period of the waiting-page timer in milliseconds: 2000 when the card is shown, and
     * the 10000 below after a card is read.
     */
    private long defaultPageDuration = 2000;
    private long mainPageDuration = 10000;
    private View defaultPage;
    private View mainPage;
    private View waitingPage;
    private ImageView bankIcon;
    private ImageView productIcon;
    private SpayTextView cardNumber;
    private SpayTextView lastBalance;
    private AnimationDrawable waitingAnimation;
    private ImageView waitingImage;
    /**
     * Only one timer is current at a time: each new schedule cancels the previous one, and
     * WaitingPageTimer compares itself with this field, so ticks from replaced or cleared timers
     * are dropped.
     */
    private Timer waitingTimer;
    private ImageView cardBackground;

    /**
     * Issuer code of the last read card, kept until sendAnalytic records it; 0 means there is
     * nothing to report.
     */
    private int analyticBankType = 0;
    private boolean analyticSound = false;
    private CscbankPresenter cscbankPresenter;

    /**
     * The base class receives context and viewRoot first, because onCreate uses both to find the
     * pages.
     */
    public CscbankCardView(Context context, View viewRoot) {
        super(context, viewRoot);
        onCreate();
    }

    /**
     * Logs and returns the isDestroy flag inherited from the base class.
     */
    @Override
    public boolean isDestroy() {
        Timber.d("nora: cscbankCardView isDestroy %s", isDestroy);
        return isDestroy;
    }

    @Override
    public Context getBaseContext() {
        return context;
    }

    /**
     * Casts context to MainActivity, so this view must be built with a MainActivity context or the
     * cast throws ClassCastException.
     */
    @Override
    public Activity getBaseActivity() {
        return ((MainActivity) context);
    }

    /**
     * Fragment, service and support fragment are all null; this view belongs only to the activity.
     */
    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public Service getService() {
        return null;
    }

    @Override
    public androidx.fragment.app.Fragment getSupportFragment() {
        return null;
    }

    private void onCreate() {
        // The presenter is created with this view as its callback before the pages are looked up.
        cscbankPresenter = (CscbankPresenter) Factory.build().presenter(this, CscbankPresenterImpl.class);
        initRootPages();
    }

    /**
     * Starts with only the default page visible. Both the main and waiting pages contain a view
     * with id iv_issuer_card_bg: on the main page it is the card background, on the waiting page
     * it is the image whose drawable is animated.
     */
    private void initRootPages() {
        defaultPage = viewRoot.findViewById(R.id.card_emoney_default_root);
        defaultPage.setVisibility(View.VISIBLE);

        mainPage = viewRoot.findViewById(R.id.card_emoney_main_root);
        mainPage.setVisibility(View.GONE);
        cardBackground = mainPage.findViewById(R.id.iv_issuer_card_bg);
        // Clips the image to the view's outline.
        cardBackground.setClipToOutline(true);
        productIcon = mainPage.findViewById(R.id.cscbank_main_product_icon);
        bankIcon = mainPage.findViewById(R.id.cscbank_main_bank_icon);
        cardNumber = mainPage.findViewById(R.id.cscbank_cardnumber);
        lastBalance = mainPage.findViewById(R.id.cscbank_balance);
        SpayTextView cscBankText = mainPage.findViewById(R.id.cscbank_balance_text);
        cscBankText.setText(R.string.wallet_card_saldo, Commons.fontSamsungOne700());

        waitingPage = viewRoot.findViewById(R.id.card_cscbank_waiting_root);
        waitingPage.setVisibility(View.GONE);
        waitingImage = waitingPage.findViewById(R.id.iv_issuer_card_bg);
    }

    /**
     * Resets the background to a plain drawable, then looks up a stored CscbankBackground by
     * issuer code. Only an active record yields a URL, picked by the density string in
     * R.string.dpi; for example "xhdpi" selects getXhdpi, and any other value leaves the URL null.
     */
    private void setMainPage(int cscbankCode) {
        Timber.d("nora: setMainPage cscbankCode %d", cscbankCode);

        cardBackground.setImageResource(R.drawable.bg_holo_white);
        String imageUrl = null;
        CscbankBackground cscbankBackground = SugarRecord.findById(CscbankBackground.class, Integer.valueOf(cscbankCode));
        if (cscbankBackground != null && cscbankBackground.isActive()) {
            String dpi = context.getResources().getString(R.string.dpi);
            if ("mdpi".equals(dpi)) {
                imageUrl = cscbankBackground.getMdpi();
            } else if ("hdpi".equals(dpi)) {
                imageUrl = cscbankBackground.getHdpi();
            } else if ("xhdpi".equals(dpi)) {
                imageUrl = cscbankBackground.getXhdpi();
            } else if ("xxhdpi".equals(dpi)) {
                imageUrl = cscbankBackground.getXxhdpi();
            } else if ("xxxhdpi".equals(dpi)) {
                imageUrl = cscbankBackground.getXxxhdpi();
            }
        }

        Timber.d("nora: setMainPage imageUrl %s", imageUrl);

        // For each of the four known issuer codes, Picasso loads the remote image fitted to the
        // view with the bundled card art as placeholder, or the bundled art is set directly when
        // there is no URL. The icons come from bundled drawables. An unknown code keeps the plain
        // background and leaves the icons as they were.
        switch (cscbankCode) {
            case IssuerCode.MANDIRI_EMONEY:
                Timber.d("nora: setMainPage MANDIRI_EMONEY");
                if (cscbankBackground != null && imageUrl != null) {
                    Picasso.get().load(imageUrl)
                            .placeholder(R.drawable.card_mandiri_emoney_bg)
                            .fit()
                            .into(cardBackground);
                } else {
                    cardBackground.setImageResource(R.drawable.card_mandiri_emoney_bg);
                }
                productIcon.setImageResource(R.drawable.ic_mandiri_emoney_white);
                bankIcon.setImageResource(R.drawable.ic_mandiri_white);
                break;
            case IssuerCode.BRI_BRIZZI:
                Timber.d("nora: setMainPage BRI_BRIZZI");
                if (cscbankBackground != null && imageUrl != null) {
                    Picasso.get().load(imageUrl)
                            .placeholder(R.drawable.card_bri_brizzi_bg)
                            .fit()
                            .into(cardBackground);
                } else {
                    cardBackground.setImageResource(R.drawable.card_bri_brizzi_bg);
                }
                productIcon.setImageResource(R.drawable.ic_bri_brizzi_white);
                bankIcon.setImageResource(R.drawable.ic_bri_white);
                break;
            case IssuerCode.BNI_TAPCASH:
                Timber.d("nora: setMainPage BNI_TAPCASH");
                if (cscbankBackground != null && imageUrl != null) {
                    Picasso.get().load(imageUrl)
                            .placeholder(R.drawable.card_bni_tapcash_bg)
                            .fit()
                            .into(cardBackground);
                } else {
                    cardBackground.setImageResource(R.drawable.card_bni_tapcash_bg);
                }
                productIcon.setImageResource(R.drawable.ic_bni_tapcash_white);
                bankIcon.setImageResource(R.drawable.ic_bni_white);
                break;
            case IssuerCode.BCA_FLAZZ:
                Timber.d("nora:setMainPageBCA_FLAZZ");
                if (cscbankBackground != null && imageUrl != null) {
                    Picasso.get().load(imageUrl)
                            .placeholder(R.drawable.card_bca_flazz_bg)
                            .fit()
                            .into(cardBackground);
                } else {
                    cardBackground.setImageResource(R.drawable.card_bca_flazz_bg);
                }
                productIcon.setImageResource(R.drawable.ic_bca_flazz_white);
                bankIcon.setImageResource(R.drawable.ic_bca_white);
                break;
        }
    }

    /**
     * The timer's own tick lands here, and cancelling it means each scheduled timer switches pages
     * once despite scheduleAtFixedRate. stop before start makes the animation replay from its
     * first frame, and the drawable must be an AnimationDrawable or the cast throws.
     */
    private void showWaitingPage() {
        if (waitingTimer != null) {
            waitingTimer.cancel();
        }
        defaultPage.setVisibility(View.GONE);
        mainPage.setVisibility(View.GONE);
        waitingPage.setVisibility(View.VISIBLE);
        waitingAnimation = (AnimationDrawable) waitingImage.getDrawable();
        waitingAnimation.stop();
        waitingAnimation.start();

        setSubMenuTextToWaiting();
    }

    /**
     * Replaces any earlier timer with a new one whose first tick comes after duration
     * milliseconds; for example, 2000 shows the waiting page 2 seconds later. The task gets its
     * own Timer so it can check whether it is still current.
     */
    private void showWaitingPageWithTimer(long duration) {
        if (waitingTimer != null) {
            waitingTimer.cancel();
        }
        waitingTimer = new Timer();
        waitingTimer.scheduleAtFixedRate(new WaitingPageTimer(waitingTimer), duration, duration);
    }

    /**
     * Resizes the card image on each of the three pages to the small dimensions on a folding
     * screen and to the regular ones otherwise, and sets the card number text size to 11 or 14 to
     * match.
     */
    @Override
    public void onFoldStatus(SpayFoldDeviceManager.FoldStatus foldStatus) {
        List<View> views = new ArrayList<>();
        views.add(defaultPage);
        views.add(waitingPage);
        views.add(mainPage);
        for (View view : views) {
            View cardRootView = view.findViewById(R.id.iv_issuer_card_bg);
            ViewGroup.LayoutParams layoutParams = cardRootView.getLayoutParams();
            if (foldStatus.isFoldingScreen()) {
                cardNumber.setTextSize(11);
                layoutParams.height = (int) context.getResources().getDimension(R.dimen.issuer_card_height_small);
                layoutParams.width = (int) context.getResources().getDimension(R.dimen.issuer_card_width_small);
            } else {
                cardNumber.setTextSize(14);
                layoutParams.height = (int) context.getResources().getDimension(R.dimen.issuer_card_height);
                layoutParams.width = (int) context.getResources().getDimension(R.dimen.issuer_card_width);
            }
            cardRootView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The String overload acts on no key: it returns early on devices without NFC and otherwise
     * only logs.
     */
    public void actionFromWalletFragment(int keyId, String value) {
        if (!Commons.isDeviceHasNfc()) {
            return;
        }
        Timber.d("nora: actionFromWalletFragment wrong keyId");
    }

    public void actionFromWalletFragment(int keyId, int value) {
        // Ignored on devices without NFC and for the TTS setting key. HIDING returns to the
        // default page and drops the timer; SHOWING schedules the waiting page after
        // defaultPageDuration and broadcasts the default submenu text; NFC_SETTING hands off to
        // the presenter.
        if (!Commons.isDeviceHasNfc() || keyId == FlagBank.CSCBANK_CARD_TTS_SETTING) {
            return;
        }
        switch (keyId) {
            case FlagBank.CSCBANK_CARD_HIDING:
                showDefaultPage();
                break;
            case FlagBank.CSCBANK_CARD_SHOWING:
                showWaitingPageWithTimer(defaultPageDuration);
                setSubMenuTextToDefault();
                break;
            case FlagBank.CSCBANK_CARD_NFC_SETTING:
                cscbankPresenter.openNfcSetting();
                break;
            default:
                Timber.d("nora: actionFromWalletFragment wrong keyId");
                break;
        }
    }

    /**
     * Card data goes to setText, which switches pages on the UI thread.
     */
    public void actionFromWalletFragment(CscbankViewModel cscbankViewModel) {
        setText(cscbankViewModel);
    }

    /**
     * Sends the key and value as extras of a local broadcast with action broadcast_cscbank_card,
     * delivered only within this app's process.
     */
    private void cardActionToWalletFragment(int keyId, String value) {
        Intent intent = new Intent("broadcast_cscbank_card");
        intent.putExtra("broadcast_cscbank_key", keyId);
        intent.putExtra("broadcast_cscbank_value", value);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Cancels and clears the timer as well as stopping the animation; with the field null, a tick
     * already posted to the UI thread returns, because waitingTimer no longer equals its owner.
     */
    private void showDefaultPage() {
        defaultPage.setVisibility(View.VISIBLE);
        mainPage.setVisibility(View.GONE);
        waitingPage.setVisibility(View.GONE);

        if (waitingAnimation != null) {
            waitingAnimation.stop();
        }
        if (waitingTimer != null) {
            waitingTimer.cancel();
            waitingTimer = null;
        }
    }

    /**
     * Runs on the Timer's own thread, so the page switch is posted to the UI thread and done only
     * if the timer that ran the task is still waitingTimer.
     */
    private class WaitingPageTimer extends TimerTask {
        private final Timer owner;

        WaitingPageTimer(Timer owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            if (getBaseActivity() == null) {
                return;
            }
            getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (waitingTimer != owner) {
                        return;
                    }
                    showWaitingPage();
                }
            });
        }
    }

    @Override
    public void setVoice(Voice voice) {

    }

    /**
     * Posts all view updates to the UI thread and switches from whichever page is showing to the
     * main page.
     */
    private void setText(final CscbankViewModel cscbankViewModel) {
        if (getBaseActivity() == null) {
            return;
        }
        getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The running timer is cancelled here, and a new one is started at the end with
                // mainPageDuration.
                if (waitingTimer != null) {
                    waitingTimer.cancel();
                }
                defaultPage.setVisibility(View.GONE);
                waitingPage.setVisibility(View.GONE);
                if (waitingAnimation != null) {
                    waitingAnimation.stop();
                }

                mainPage.setVisibility(View.VISIBLE);
                // show the card design of the issuer
                setMainPage(cscbankViewModel.cscbankCode);

                cscbankPresenter.sendEvent(new CscbankEvent(IssuerCode.getIssuerString(cscbankViewModel.cscbankCode)));

                // Stored for sendAnalytic, which runs after the text is set and resets it to 0.
                analyticBankType = cscbankViewModel.cscbankCode;

                setSubMenuTextToMain();

                // The card number must have at least 16 characters: 1234567812345678 is shown as
                // "1234 5678 1234 5678", characters after the 16th are dropped, and a shorter
                // string throws StringIndexOutOfBoundsException.
                StringBuilder cardNumberText = new StringBuilder();
                cardNumberText.append(cscbankViewModel.cardNumber.substring(0, 4) + " ");
                cardNumberText.append(cscbankViewModel.cardNumber.substring(4, 8) + " ");
                cardNumberText.append(cscbankViewModel.cardNumber.substring(8, 12) + " ");
                cardNumberText.append(cscbankViewModel.cardNumber.substring(12, 16));
                cardNumber.setText(cardNumberText.toString(), Commons.fontSamsungOne700());
                lastBalance.setText(cscbankViewModel.lastBalance, Commons.fontSamsungOne700());

                sendAnalytic();
                // After this read the tile goes to the waiting page once mainPageDuration, 10
                // seconds, has passed.
                showWaitingPageWithTimer(mainPageDuration);
            }
        });
    }

    private void setSubMenuTextToMain() {
        cardActionToWalletFragment(FlagBank.CSCBANK_SUBMENU_TEXT_MAIN, "ok");
    }

    private void setSubMenuTextToDefault() {
        cardActionToWalletFragment(FlagBank.CSCBANK_SUBMENU_TEXT_DEFAULT, "ok");
    }

    private void setSubMenuTextToWaiting() {
        cardActionToWalletFragment(FlagBank.CSCBANK_SUBMENU_TEXT_WAITING, "ok");
    }

    /**
     * Maps the issuer code to a short bank label for the emoney_read event. A code of 0 sends
     * nothing, and an unknown nonzero code sends a null label.
     */
    private void sendAnalytic() {
        if (analyticBankType == 0) {
            return;
        }
        String bankType = null;
        switch (analyticBankType) {
            case IssuerCode.MANDIRI_EMONEY:
                bankType = "mandiri";
                break;
            case IssuerCode.BRI_BRIZZI:
                bankType = "bri";
                break;
            case IssuerCode.BNI_TAPCASH:
                bankType = "bni";
                break;
            case IssuerCode.BCA_FLAZZ:
                bankType = "bca";
                break;
        }

        String sound = analyticSound ? "on" : "off";
        Map<String, String> mapAnalytic = new HashMap<>();
        mapAnalytic.put("banktype", bankType);
        mapAnalytic.put("status", "success");
        mapAnalytic.put("sound", sound);
        AnalyticsTool.recordEvent("emoney_read", mapAnalytic);

        //reset analytic key
        analyticBankType = 0;
    }

    /**
     * Turns the NFC landing activity-alias component off through PackageManager; DONT_KILL_APP
     * keeps the running app from being stopped by the change.
     */
    private void disableNfcReader() {
        PackageManager pManager = getBaseActivity().getPackageManager();
        ComponentName componentName = new ComponentName(Commons.getPackageName(), "com.dorbetec.rajaampat.aliasNfcLandingActivity");
        pManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Mirror of disableNfcReader that turns the same activity-alias component back on.
     */
    private void enableNfcReader() {
        final ComponentName componentName = new ComponentName(Commons.getPackageName(), "com.dorbetec.rajaampat.aliasNfcLandingActivity");
        final PackageManager pManager = getBaseActivity().getPackageManager();
        pManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
