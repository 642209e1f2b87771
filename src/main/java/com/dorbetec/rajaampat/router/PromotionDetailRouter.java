/*
 * Contract for sharing a promotion, given the share text and an image Uri.
 */
package com.dorbetec.rajaampat.router;

import android.net.Uri;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface PromotionDetailRouter {
    void sharePromotion(String textOfShare, Uri imageUri);
}
