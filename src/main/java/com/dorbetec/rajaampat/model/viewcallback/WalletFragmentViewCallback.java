/*
 * Collects what callers ask of an implementer: IsoDep probe outcomes, fold status, promotions,
 * messages, dialogs, update prompts, speech on, off and readiness, a menu blocker tied to lost
 * network, loading, account sign-in and card display.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import com.dorbetec.framework.android.annotation.Main;
import com.dorbetec.rajaampat.model.viewmodel.CscbankViewModel;
import com.dorbetec.rajaampat.model.viewmodel.PromotionVM;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;

import java.util.List;

@Main
public interface WalletFragmentViewCallback {

    void onTryUsingIsoDepError();

    void onTryUsingIsoDepOK(CscbankViewModel cscbankViewModel);

    void onFoldStatusReceived(final SpayFoldDeviceManager.FoldStatus foldStatus);

    void setPromotion(List<PromotionVM> promotionVMList);

    void hidePromotionAdapter();

    void onShowMessage(String message);

    /**
     * The four onShowMessage overloads differ only in their parameters, and Java picks one by the
     * argument types: a lone String picks the text form, while an int with a String picks the
     * resource-ID form.
     */
    void onShowMessage(int message, int total);

    void onShowMessage(int resStringId, String data);

    void onShowMessage(int resStringId);

    void onShowDialog(int error);

    void onBackButton();

    void showErrorUpdateSnackbar();

    void showForceUpdateDialog();

    void setSpeakOn();

    void setSpeakOff();

    void setMenuBlocker(boolean hasLostNetworkConnection);

    void onTtsReady();

    void showLoadingProgress(boolean isVisible);

    void openSamsungAccountSignIn();

    void onShowNoNetworkMessage();

    void showCscBankCard();
}
