/*
 * Feeds the home screen with notices and promotion banners and routes its taps. updateNotices
 * reads page 0 of the messages, falls back to the server and builds the pager list in
 * createNoticeList. That list has an optional update card first, a display time on each notice and
 * a view-more item at the end. checkNewMessage is the same call without loading. checkNewPromotion
 * passes the first non-empty promotion source to the view, and the other methods hand navigation
 * to the home, main and promotion routers, with promotion taps logged to analytics first.
 */
package com.dorbetec.rajaampat.presenter;

import android.content.Intent;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.framework.android.commons.viewmodel.ViewModel;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.interactor.MessageListInteractor;
import com.dorbetec.rajaampat.interactor.MessageListInteractorImpl;
import com.dorbetec.rajaampat.interactor.PromotionListInteractor;
import com.dorbetec.rajaampat.interactor.PromotionListInteractorImpl;
import com.dorbetec.rajaampat.model.entity.Message;
import com.dorbetec.rajaampat.model.entity.Promotion;
import com.dorbetec.rajaampat.model.entity.PromotionDefault;
import com.dorbetec.rajaampat.model.entity.Version;
import com.dorbetec.rajaampat.model.viewcallback.HomeFragmentViewCallback;
import com.dorbetec.rajaampat.model.viewmodel.MessagePager.AppsUpdate;
import com.dorbetec.rajaampat.model.viewmodel.MessagePager.MessagePagerItem;
import com.dorbetec.rajaampat.model.viewmodel.MessagePager.Notice;
import com.dorbetec.rajaampat.model.viewmodel.MessagePager.ViewMore;
import com.dorbetec.rajaampat.model.viewmodel.PromotionVM;
import com.dorbetec.rajaampat.router.HomeRouter;
import com.dorbetec.rajaampat.router.HomeRouterImpl;
import com.dorbetec.rajaampat.router.MainRouter;
import com.dorbetec.rajaampat.router.MainRouterImpl;
import com.dorbetec.rajaampat.router.MessageListRouter;
import com.dorbetec.rajaampat.router.MessageListRouterImpl;
import com.dorbetec.rajaampat.router.PromotionListRouter;
import com.dorbetec.rajaampat.router.PromotionListRouterImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Implementation of {@link HomePresenter}.
 */
public class HomePresenterImpl extends Presenter<HomeFragmentViewCallback> implements HomePresenter {
    private HomeRouter homeRouter;
    private MainRouter mainRouter;
    private MessageListInteractor messageListInteractor;
    private PromotionListInteractor promotionListInteractor;
    private MessageListRouter messageListRouter;
    private PromotionListRouter promotionListRouter;

    public HomePresenterImpl(AppBase appBase, HomeFragmentViewCallback viewCallback) {
        super(appBase, viewCallback);
        homeRouter = Factory.build().router(appBase, HomeRouterImpl.class);
        mainRouter = Factory.build().router(appBase, MainRouterImpl.class);
        messageListInteractor = Factory.build().interactor(appBase, MessageListInteractorImpl.class);
        messageListRouter = Factory.build().router(appBase, MessageListRouterImpl.class);
        promotionListInteractor = Factory.build().interactor(appBase, PromotionListInteractorImpl.class);
        promotionListRouter = Factory.build().router(appBase, PromotionListRouterImpl.class);
    }

    @Override
    public void openUpdateScreenActivity() {
        homeRouter.openUpdateScreenActivity();
    }

    @Override
    public void openSetupIssuer(int code, Intent data){
        Timber.d("openSetupIssuer code: " + code);
        mainRouter.openIssuerCardSetup(code, data);
    }

    @Override
    public void openNotice(Notice notice) {
        mainRouter.openMessageDetailActivity(notice.getMessageId());
    }

    @Override
    public void openViewMore(){
        homeRouter.openViewMore();
    }

    @Override
    public void checkNewMessage() {
        updateNotices(false);
    }

    @Override
    public void updateNotices(boolean showLoading) {
        // Page 0 is read through getMessage first. Only a null or empty result triggers a server
        // fetch of the same page, and if that is empty too, the view is told to hide the message
        // adapter.
        List<Message> messageList = messageListInteractor.getMessage(0);

        if (messageList == null || messageList.isEmpty()) {
            messageList = messageListInteractor.getMessagesFromServerByPage(0);
        }

        if (messageList == null || messageList.isEmpty()) {
            getView().hideMessageAdapter(showLoading);
        } else {
            List<Notice> messageVMs = ViewModel.convertToVMList(Notice.class, messageList);
            createNoticeList(messageVMs, showLoading);
        }
    }

    @Override
    public void checkNewPromotion() {
        // Sources are tried in order until one is non-empty: stored promotions, then stored
        // default promotions, then the interactor's initiate promotions. The last source is
        // converted without an emptiness check.
        List<Promotion> promotions = promotionListInteractor.getPromotionsFromDatabase();
        List<PromotionVM> promotionVMs;
        if (promotions == null || promotions.isEmpty()) {
            List<PromotionDefault> promotionDefaults = promotionListInteractor.getDefaultPromotionFromDatabase();
            if (promotionDefaults == null || promotionDefaults.isEmpty()){
                promotionVMs = ViewModel.convertToVMList(PromotionVM.class, promotionListInteractor.getInitiatePromotion());
            } else {
                promotionVMs = ViewModel.convertToVMList(PromotionVM.class, promotionDefaults);
            }
        } else {
            promotionVMs = ViewModel.convertToVMList(PromotionVM.class, promotions);
        }
        getView().setPromotion(promotionVMs);
    }

    private void createNoticeList(List<Notice> itemList, boolean showLoading) {
        List<MessagePagerItem> messages = new ArrayList<>();
        // Under the soft-update code, the update card is inserted at index 0 so it comes before
        // every notice in the pager.
        if (Preferences.getUpdateCode() == Version.VERSION_CODE_SOFT_UPDATE) {
            messages.add(0, new AppsUpdate());
        }

        for (Notice item : itemList) {
            String messageTimeString;
            // The current time is read once per notice. The formatters use the default locale and
            // time zone, so the "today" test and the month names follow the device settings.
            long timeMil = System.currentTimeMillis();
            SimpleDateFormat sdfDayYear = new SimpleDateFormat("DDD");
            SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");

            String timenowDayYear = sdfDayYear.format(new Date(timeMil));
            String timenowYear = sdfYear.format(new Date(timeMil));

            long timeMilInMessage = item.getMessagePublishedDate();
            String timeInMessageDayYear = sdfDayYear.format(new Date(timeMilInMessage));
            String timeInMessageYear = sdfYear.format(new Date(timeMilInMessage));

            // Day-of-year (DDD, zero-padded to three digits) repeats every year, so the year must
            // match too. A message from the same day-of-year last year fails the year test and
            // gets the "dd MMM yy" form, while one from today gets the today label followed by
            // HH:mm.
            if (timenowDayYear.equals(timeInMessageDayYear) && timenowYear.equals(timeInMessageYear)) {
                SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
                String timeInMessageTime = sdfTime.format(new Date(timeMilInMessage));

                messageTimeString = SamsungPayApplication.getContext().getString(R.string.card_notice_time_today) + " " + timeInMessageTime;
            } else {
                // A message from the same year but another day shows day, month and time. A
                // message from an older year drops the time and shows a two-digit year.
                if (timenowYear.equals(timeInMessageYear)) {
                    SimpleDateFormat sdfDate = new SimpleDateFormat("dd MMM HH:mm");
                    messageTimeString = sdfDate.format(new Date(timeMilInMessage));
                }else{
                    SimpleDateFormat sdfDate = new SimpleDateFormat("dd MMM yy");
                    messageTimeString = sdfDate.format(new Date(timeMilInMessage));
                }

            }

            item.setDateInString(messageTimeString);

            messages.add(item);
        }

        // The count uses only the notices, not the update card: 10 notices add a ViewMore item, 9
        // do not.
        if (itemList.size() >= 10) {
            messages.add(new ViewMore());
        }

        getView().setNotices(messages, showLoading);
    }

    @Override
    public void openPromotionDetail(PromotionVM promotionVM) {
        Map<String, String> params = new HashMap<>();
        // The promotion id is sent as a decimal string together with source "home", and the event
        // is recorded before the detail screen opens.
        params.put("promotion_id", Long.toString(promotionVM.getPromotionId()));
        params.put("source", "home");

        AnalyticsTool.recordEvent("banner_promotion", params);
        promotionListRouter.openDetailPromotion(promotionVM);
    }

}
