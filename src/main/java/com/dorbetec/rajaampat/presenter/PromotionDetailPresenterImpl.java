/*
 * Shows one promotion's details and lets the user share it. requestPromotionDetail reads the
 * promotion from the local database; on a miss it calls the server fetch and reads the database
 * once more. It then converts the result to PromotionVM and passes it to handlePromotionData,
 * which builds the date range, picks the banner URL and updates the view. The promotion last
 * handled is kept in a field so that sharePromotion can use its title; sharing while that field is
 * null does nothing.
 */
package com.dorbetec.rajaampat.presenter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.framework.android.commons.viewmodel.ViewModel;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.interactor.PromotionListInteractor;
import com.dorbetec.rajaampat.interactor.PromotionListInteractorImpl;
import com.dorbetec.rajaampat.model.entity.Promotion;
import com.dorbetec.rajaampat.model.viewcallback.PromotionDetailViewCallback;
import com.dorbetec.rajaampat.model.viewmodel.PromotionVM;
import com.dorbetec.rajaampat.router.PromotionDetailRouter;
import com.dorbetec.rajaampat.router.PromotionDetailRouterImpl;
import com.dorbetec.rajaampat.utility.Configuration;
import com.dorbetec.rajaampat.utility._Constant;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PromotionDetailPresenterImpl extends Presenter<PromotionDetailViewCallback> implements
        PromotionDetailPresenter {

    private PromotionListInteractor interactor;

    private PromotionDetailRouter router;

    /**
     * Promotion last handled. requestPromotionDetail overwrites it with whatever the conversion
     * returns, while handlePromotionData stores only non-null values.
     */
    private PromotionVM promotionVM;

    public PromotionDetailPresenterImpl(AppBase appBase, PromotionDetailViewCallback view) {
        super(appBase, view);
        interactor = Factory.build().interactor(getAppBase(), PromotionListInteractorImpl.class);
        router = Factory.build().router(getAppBase(), PromotionDetailRouterImpl.class);
    }

    @Override
    public void requestPromotionDetail(long promotionId) {
        Promotion promotion = interactor.getPromotionFromDatabase(promotionId);

        if (promotion == null) {
            // The return value of getPromotionFromServer is ignored. The promotion is read from
            // the database again, so it appears here only if that fetch stored it.
            interactor.getPromotionFromServer();
            promotion = interactor.getPromotionFromDatabase(promotionId);
        }

        promotionVM = ViewModel.convertToVM(PromotionVM.class, promotion);
        handlePromotionData(promotionVM);
    }

    @Override
    public void handlePromotionData(PromotionVM promotionVM) {
        if (promotionVM != null) {
            this.promotionVM = promotionVM;
            // The range is built even when the period flag is off, but it is shown only when the
            // flag is on. Start and end are each formatted as "dd MMM yyyy" in the default locale
            // and joined by " - ".
            String dateRange = new SimpleDateFormat("dd MMM yyyy").format(new Date(promotionVM.getPromotionStartDate())) + " - " +
                    new SimpleDateFormat("dd MMM yyyy").format(new Date(promotionVM.getPromotionEndDate()));

            String imageUrl = promotionVM.getImageUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                // With an empty image URL, the banner address is assembled from the configured API
                // URL, then the promotion image prefix, then the promotion's file id.
                imageUrl = Configuration.getInstance().getApiUrl() + _Constant.getPromotionImagePrefix() + promotionVM.getPromotionSbaasFileId();
            }
            getView().onLoadPromotionBannerImage(imageUrl);

            if (promotionVM.isPromotionIsUsingPeriod()) {
                getView().onPromotionDetailResult(promotionVM.getPromotionTitle(), dateRange, promotionVM.getPromotionDescription());
            } else {
                getView().onPromotionDetailResult(promotionVM.getPromotionTitle(), "", promotionVM.getPromotionDescription());
            }
        } else {
            // A null view model shows the not-found state and leaves the stored promotion
            // unchanged.
            getView().onPromotionDetailNotFound();
        }
    }

    @Override
    public void sharePromotion(Bitmap bitmap) {
        if (promotionVM != null) {
            // The bitmap is saved through Commons.saveImage, and the resulting Uri is shared
            // together with the stored promotion's title.
            Uri uri = Commons.saveImage(getContext(), bitmap);
            router.sharePromotion(promotionVM.getPromotionTitle(), uri);
        }
    }
}
