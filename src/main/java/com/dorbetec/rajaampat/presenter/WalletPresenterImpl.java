/*
 * Drives the wallet screen by reading preferences, configuration and locally stored promotions,
 * calling interactors, recording analytics events, and turning the results into view-callback
 * calls or router navigation. Six collaborators, two interactors and four routers, are built by
 * the framework factory in the constructor and need no further setup. balanceDana, topupDana and
 * openQrDana return early when the stored public id is empty. balanceDana and topupDana treat the
 * returned string "dana_session_expired" as a session error shown in a toast. Every path of the
 * four linked-account methods that gets past an early return asks the main router to refresh the
 * card.
 */
package com.dorbetec.rajaampat.presenter;

import android.content.Context;
import android.net.Uri;
import android.nfc.Tag;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.framework.android.commons.viewmodel.ViewModel;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.ApduCommand;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.common.GoogleAnalyticsEvent;
import com.dorbetec.rajaampat.common.GoogleAnalyticsTools;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.interactor.MainInteractor;
import com.dorbetec.rajaampat.interactor.MainInteractorImpl;
import com.dorbetec.rajaampat.interactor.PromotionListInteractor;
import com.dorbetec.rajaampat.interactor.PromotionListInteractorImpl;
import com.dorbetec.rajaampat.model.entity.Promotion;
import com.dorbetec.rajaampat.model.entity.PromotionDefault;
import com.dorbetec.rajaampat.model.viewcallback.WalletFragmentViewCallback;
import com.dorbetec.rajaampat.model.viewmodel.CscbankViewModel;
import com.dorbetec.rajaampat.model.viewmodel.PromotionVM;
import com.dorbetec.rajaampat.router.DanaRouter;
import com.dorbetec.rajaampat.router.DanaRouterImpl;
import com.dorbetec.rajaampat.router.MainRouter;
import com.dorbetec.rajaampat.router.MainRouterImpl;
import com.dorbetec.rajaampat.router.PromotionListRouter;
import com.dorbetec.rajaampat.router.PromotionListRouterImpl;
import com.dorbetec.rajaampat.router.SamsungCardRouter;
import com.dorbetec.rajaampat.router.SamsungCardRouterImpl;
import com.dorbetec.rajaampat.utility.Configuration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletPresenterImpl extends Presenter<WalletFragmentViewCallback> implements WalletPresenter {

    private PromotionListInteractor promotionListInteractor;
    private PromotionListRouter promotionListRouter;
    private DanaRouter danaRouter;
    private MainInteractor mainInteractor;
    private MainRouter mainRouter;
    private SamsungCardRouter samsungCardRouter;

    public WalletPresenterImpl(AppBase appBase, WalletFragmentViewCallback walletFragmentViewCallback) {
        super(appBase, walletFragmentViewCallback);
        mainRouter = Factory.build().router(appBase, MainRouterImpl.class);
        mainInteractor = Factory.build().interactor(appBase, MainInteractorImpl.class);
        promotionListInteractor = Factory.build().interactor(appBase, PromotionListInteractorImpl.class);
        promotionListRouter = Factory.build().router(appBase, PromotionListRouterImpl.class);
        samsungCardRouter = Factory.build().router(appBase, SamsungCardRouterImpl.class);
        danaRouter = Factory.build().router(appBase, DanaRouterImpl.class);
    }

    @Override
    public void onPageSelected(int issuerId) {
        // Records one analytics event per page selection, with the issuer id as a string
        // parameter; for example, issuerId 7 gives issuer_id "7". Nothing on the view changes.
        Map<String, String> params = new HashMap<>();
        params.put("issuer_id", String.valueOf(issuerId));
        AnalyticsTool.recordEvent("card_onscreen", params);
    }

    @Override
    public void checkNewPromotion(int issuerId) {
        // Picks the first non-empty source in this order: stored promotions, then stored default
        // promotions, then the list from getInitiatePromotion, where a null list counts as empty.
        // The chosen list is converted to view models and sent to the view in a single
        // setPromotion call.
        List<Promotion> promotions = promotionListInteractor.getPromotionsFromDatabase();
        if (promotions == null || promotions.isEmpty()) {
            List<PromotionDefault> promotionDefaultList = promotionListInteractor.getDefaultPromotionFromDatabase();
            if (promotionDefaultList == null || promotionDefaultList.isEmpty()) {
                // This last source is not checked for null or empty before conversion.
                List<PromotionDefault> newList = promotionListInteractor.getInitiatePromotion();
                List<PromotionVM> promotionVMS = ViewModel.convertToVMList(PromotionVM.class, newList);
                getView().setPromotion(promotionVMS);
            } else {
                List<PromotionVM> promotionVMS = ViewModel.convertToVMList(PromotionVM.class, promotionDefaultList);
                getView().setPromotion(promotionVMS);
            }
        } else {
            List<PromotionVM> promotionVMS = ViewModel.convertToVMList(PromotionVM.class, promotions);
            getView().setPromotion(promotionVMS);
        }
    }

    @Override
    public void openPromotionDetail(PromotionVM promotionVM) {
        Map<String, String> params = new HashMap<>();
        // The promotion id is written as a decimal long, and the event, tagged with source
        // "wallet", is recorded before navigation.
        params.put("promotion_id", Long.toString(promotionVM.getPromotionId()));
        params.put("source", "wallet");
        AnalyticsTool.recordEvent("banner_promotion", params);
        promotionListRouter.openDetailPromotion(promotionVM);
    }

    @Override
    public void openQuickSettingScreen() {
        mainRouter.openQuickSettingScreen();
    }

    @Override
    public void onMenuBlockerSet(boolean b) {
        getView().setMenuBlocker(b);
    }

    @Override
    public void checkSpeakStatus() {
        // Speech shows as off when the stored value is null or empty or equals either of the two
        // off markers. Any other string counts as on, including any value stored by
        // setSpeakOutPreference. The preference is read up to three times rather than once.
        if (TextUtils.isEmpty(Preferences.getSpeakOut()) || TextUtils.equals("speak_out_off", Preferences.getSpeakOut()) || TextUtils.equals("voice_not_installed", Preferences.getSpeakOut())) {
            getView().setSpeakOff();
        } else {
            getView().setSpeakOn();
        }
    }

    @Override
    public void tryUsingIsoDep(Tag tag) {
        // The card view is shown before the read, so it appears whether the read succeeds or
        // fails. Both failure paths end in the same onTryUsingIsoDepError call.
        getView().showCscBankCard();
        CscbankViewModel cscbankViewModel;
        try {
            cscbankViewModel = ApduCommand.useIsoDep(tag);
            String InitiateResponse = cscbankViewModel.response;
            // Only an exact "9000" response string counts as success. A null response fails the
            // equals check and takes the error branch, while a null view model throws inside the
            // try and is caught below.
            if ("9000".equals(InitiateResponse)) {
                Commons.logApplication("WalletPresenter tryUsingIsoDep OK");
                getView().onTryUsingIsoDepOK(cscbankViewModel);
            } else {
                getView().onTryUsingIsoDepError();
            }
        } catch (Exception e) {
            Commons.logError("WalletPresenter tryUsingIsoDep %s", e.getMessage());
            getView().onTryUsingIsoDepError();
        }
    }

    @Override
    public void openSamsungCardRegistration() {
        // The configured URL gets a v query parameter carrying the stored webview version, which
        // Uri.Builder encodes; version 3 adds ?v=3, or &v=3 if the base already has a query. The
        // page opens with an empty title.
        Uri uri = Uri.parse(Configuration.getInstance().getSamsungCardRegistrationUrl())
                .buildUpon()
                .appendQueryParameter("v", Preferences.getSamsungCardWebviewVersion())
                .build();
        samsungCardRouter.openWebView(uri.toString(), "");
    }

    @Override
    public void openSamsungCardRegistrationStatus() {
        Uri uri = Uri.parse(Configuration.getInstance().getSamsungCardRegistrationStatusUrl())
                .buildUpon()
                .appendQueryParameter("v", Preferences.getSamsungCardWebviewVersion())
                .build();
        samsungCardRouter.openWebView(uri.toString(), "");
    }

    @Override
    public void openSamsungCardCardManagement() {
        // This follows the same pattern as the two registration pages above, differing only in the
        // configuration URL it reads.
        Uri uri = Uri.parse(Configuration.getInstance().getSamsungCardBriCardCardManagementUrl())
                .buildUpon()
                .appendQueryParameter("v", Preferences.getSamsungCardWebviewVersion())
                .build();
        samsungCardRouter.openWebView(uri.toString(), "");
    }

    @Override
    public void onTtsReady() {
        getView().onTtsReady();
    }

    @Override
    public void setSpeakOutPreference(String value) {
        // The raw string is stored without validation, and checkSpeakStatus is where it is
        // interpreted later.
        Preferences.setSpeakOut(value);
    }

    @Override
    public void openTtsIntall() {
        mainRouter.openTtsIntall();
    }

    @Override
    public void bindDana() {
        // Unlike the other account methods, this one does not check the stored public id. The
        // loading indicator wraps only the interactor call, and the returned redirect URL then
        // opens in a web view with an empty title and a null third argument.
        getView().showLoadingProgress(true);
        String redirectUrl = mainInteractor.bindDana();
        getView().showLoadingProgress(false);
        Uri uri = Uri.parse(redirectUrl).buildUpon().build();
        danaRouter.openWebView(uri.toString(), "", null);
        mainRouter.refreshDanaCard();
    }

    @Override
    public void openTransactionHistory() {
        danaRouter.openTransactionHistoryActivity();
    }

    @Override
    public void balanceDana() {
        // With an empty stored public id, the method returns before any request and also skips the
        // card refresh.
        if (Preferences.getDanaPublicId().isEmpty())
            return;

        String response = mainInteractor.balanceDana(Preferences.getDanaPublicId());
        // Only the exact session-expired marker triggers the toast; any other returned string
        // falls straight through to the refresh.
        if (response.equals("dana_session_expired")) {
            try {
                // runOnUiThread posts the toast to the main thread, so it can be shown even when
                // this method runs off that thread. The toast uses the application context and is
                // skipped if that context is null. Exceptions while posting are printed and
                // swallowed so the refresh below still runs.
                this.getAppBase().getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Context getContext = getContext().getApplicationContext();
                        if (null != getContext) {
                            Toast.makeText(getContext, getContext.getString(R.string.dana_error_session_expired), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mainRouter.refreshDanaCard();
    }

    @Override
    public void topupDana() {
        if (Preferences.getDanaPublicId().isEmpty())
            return;

        String redirectUrl = mainInteractor.topupDana(Preferences.getDanaPublicId());
        // On session expiry the card is refreshed and the method returns without logging the
        // top-up event or opening the web view. Otherwise the event is logged first and then the
        // redirect URL is opened.
        if (redirectUrl.equals("dana_session_expired")) {
            try {
                this.getAppBase().getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Context getContext = getContext().getApplicationContext();
                        if (null != getContext) {
                            Toast.makeText(getContext, getContext.getString(R.string.dana_error_session_expired), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            mainRouter.refreshDanaCard();
            return;
        }
        Uri uri = Uri.parse(redirectUrl).buildUpon().build();
        GoogleAnalyticsTools.logEvent(getContext(), GoogleAnalyticsEvent.DANA_TOPUP_BTN_CLK);
        danaRouter.openWebView(uri.toString(), "", null);
        mainRouter.refreshDanaCard();
    }

    @Override
    public void openQrDana() {
        if (Preferences.getDanaPublicId().isEmpty())
            return;

        // No interactor call is made here: the event is logged, the QR screen opens, and then the
        // card refreshes.
        GoogleAnalyticsTools.logEvent(getContext(), GoogleAnalyticsEvent.DANA_PAYMENT_BTN_CLK);
        danaRouter.openQrActivity();
        mainRouter.refreshDanaCard();
    }
}
