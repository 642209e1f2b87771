/*
 * Implementers toggle a loading dialog, learn the account-verification state, and show a finish
 * dialog for success or failure.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface ReferralViewCallback {

    void showLoadingDialog(boolean isVisible);

    void onSamsungAccountVerified(boolean isVerified);

    void showFinishDialog(boolean isSuccess);

}
