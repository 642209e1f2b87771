/*
 * Navigation contract for the main activity. It covers swapping the home, wallet and get-started
 * fragments and opening the settings, about, contact, referral and message screens. It also covers
 * starting the update check and the text-to-speech install, and closing the app.
 */
package com.dorbetec.rajaampat.router;

import android.content.Intent;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface MainRouter {

  void openTermAndConditionScreen();
  void openHomeFragment();

  void refreshSamsungCardStatus();

  void refreshDanaCard();

  void openWalletFragment();

  void openDanaWalletFragment();

  void openBankCardWalletFragment();

  void openSamsungCardWalletFragment();

  void openGetStartedFragment();

  /**
   * The implementation treats the int as an issuer code and reads only one extra from the intent.
   */
  void openIssuerCardSetup(int method, Intent nfcIntent);

  void openIssuerCardDeeplink(int method, String deeplink);

  void openSettingFragment();

  void openQuickSettingScreen();

  void openAboutFragment();

  void openContactUsFragment();

  void openReferralScreen(String referralCode);

  void openMessageDetailActivity(long id);

  void openUpdateScreen();

  void openCheckUpdateService();

  void openSamsungAccountSetting();

  void openTtsIntall();

  void closeApp();
}
