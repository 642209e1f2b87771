/*
 * Reports a promotion's image, title and content, a not-found case, or a separate banner image
 * URL.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface PromotionDetailViewCallback {

    void onPromotionDetailResult(String imgUrl, String title, String content);

    void onPromotionDetailNotFound();

    void onLoadPromotionBannerImage(String imageURL);

}
