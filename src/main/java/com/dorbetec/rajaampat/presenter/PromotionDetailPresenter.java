/*
 * Contract for a promotion detail screen: load a promotion by id, render a PromotionVM, and share
 * the shown promotion with a bitmap image.
 */
package com.dorbetec.rajaampat.presenter;

import android.graphics.Bitmap;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.rajaampat.model.viewmodel.PromotionVM;

@Background
public interface PromotionDetailPresenter {

    void requestPromotionDetail(long promotionId);

    void handlePromotionData(PromotionVM promotionVM);

    void sharePromotion(Bitmap bitmap);
}
