/*
 * Implementers show content text, toggle loading, show toasts, and show an ineligibility dialog
 * that receives whether an e-voucher exists.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface DeleteAccountViewCallback {

    void onLoadContent(String title, String description);

    void onShowLoadingDialog(boolean isShow);

    void onShowToastMessage(String message);

    void onShowIneligibleDialog(boolean isEvoucherExist);
}
