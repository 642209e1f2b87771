/*
 * Declares the wallet screen's actions: promotion display, analytics for the selected card page,
 * speech-output settings, menu blocking, the linked account's bind, balance, top-up, QR and
 * history flows, card registration web pages, and reading an NFC tag through IsoDep.
 */
package com.dorbetec.rajaampat.presenter;

import android.nfc.Tag;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.rajaampat.model.viewmodel.PromotionVM;

@Background
public interface WalletPresenter {

    void checkNewPromotion(int issuerId);

    void openPromotionDetail(PromotionVM promotionVM);

    void onPageSelected(int issuerId);

    void openQuickSettingScreen();

    void checkSpeakStatus();

    void onMenuBlockerSet(boolean m);

    void setSpeakOutPreference(String value);

    void openTtsIntall();

    void onTtsReady();

    void bindDana();

    void balanceDana();

    void topupDana();

    void openQrDana();

    void openTransactionHistory();

    void openSamsungCardRegistration();

    void openSamsungCardRegistrationStatus();

    void openSamsungCardCardManagement();

    void tryUsingIsoDep(Tag tag);
}
