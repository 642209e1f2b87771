/*
 * Contract for the home screen. It opens the update screen, issuer setup, notice details and the
 * view-more page, refreshes the notice pager with or without a loading state, loads promotion
 * banners and opens a promotion's detail.
 */
package com.dorbetec.rajaampat.presenter;

import android.content.Intent;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.rajaampat.model.viewmodel.MessagePager.Notice;
import com.dorbetec.rajaampat.model.viewmodel.PromotionVM;

/**
 * Presenter of  {@link HomePresenter}
 */
@Background
public interface HomePresenter {

    void openUpdateScreenActivity();

    void openSetupIssuer(int requestCode, Intent data);

    void openNotice(Notice messagePager);

    void openViewMore();

    void checkNewMessage();

    void updateNotices(boolean showLoading);

    void openPromotionDetail(PromotionVM promotionVM);

    void checkNewPromotion();

}
