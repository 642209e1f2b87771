/*
 * Implementers toggle loading, learn whether the log was sent, and receive a screenshot Bitmap.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import android.graphics.Bitmap;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface SendLogViewCallback {

    void onShowLoading(boolean isVisible);

    void onLogSent(boolean isSuccess);

    void onImageAvailable(Bitmap screenShot);

}
