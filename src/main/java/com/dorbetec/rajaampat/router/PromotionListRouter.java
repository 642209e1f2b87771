/*
 * Navigation contract for promotions. It opens by view-model through one of three routes (detail
 * screen, in-app web page, external browser) or from raw notification fields.
 */
package com.dorbetec.rajaampat.router;

import com.dorbetec.framework.android.annotation.Main;
import com.dorbetec.rajaampat.model.viewmodel.PromotionVM;

@Main
public interface PromotionListRouter {
    void openBrowser(PromotionVM promotionVM);
    void openWebView(PromotionVM promotionVM);
    void openDetailScreen(PromotionVM promotionVM);
    void openDetailPromotion(PromotionVM promotionVM);
    void openDetailPromotionFromNotification(long notificationID, int type, String url, String title);
}
