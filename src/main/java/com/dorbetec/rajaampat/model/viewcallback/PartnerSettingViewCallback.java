/*
 * Implementers show loading, messages and keyed dialogs, reload issuer cards, receive
 * account-verification results, and finish their activity.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface PartnerSettingViewCallback {

    void showLoadingProgress(boolean isVisible);

    void onShowMessage(String alert);

    void onShowDialog(int webViewKey);

    void loadIssuerCard();

    void onSamsungAccountVerified(boolean samsungAccountVerified);

    void finishActivity();
}
