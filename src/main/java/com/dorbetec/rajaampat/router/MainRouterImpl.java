/*
 * Drives the main activity's navigation in two ways: fragment swaps in the main container, and
 * activity launches through explicit class-name intents. The home, wallet and get-started swaps
 * return early when a fragment with their tag is attached; otherwise they reuse an attached
 * instance of the class or create one. The wallet entry points that carry data skip the tag check,
 * set a fresh arguments bundle and replace without a tag. The two refresh calls act only on an
 * already attached wallet fragment.
 */
package com.dorbetec.rajaampat.router;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import androidx.fragment.app.Fragment;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Router;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.service.CheckUpdateService;
import com.dorbetec.rajaampat.utility.flag.FlagBank;
import com.dorbetec.rajaampat.view.activity.mainActivity.GetStartedFragment;
import com.dorbetec.rajaampat.view.activity.mainActivity.HomeFragment;
import com.dorbetec.rajaampat.view.activity.mainActivity.WalletFragment;

import java.util.List;

public class MainRouterImpl extends Router implements MainRouter {

    /**
     * These tags give each main-container fragment the identity used by the early-return check in
     * its open method.
     */
    public final static String HOME_TAG = "HOME_TAG";
    public final static String WALLET_TAG = "WALLET_TAG";
    public final static String GETSTARTED_TAG = "GETSTARTED_TAG";

    public MainRouterImpl(AppBase appBase) {
        super(appBase);
    }

    @Override
    public void closeApp() {
        SamsungPayApplication.clearAllActivity();
    }

    @Override
    public void openTermAndConditionScreen() {
        Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.TermsAndConditionActivity");
        // Started for a result, so the calling activity receives the outcome under the FlagBank
        // terms-and-conditions request code.
        getRouterAction().startActivityForResult(intent, FlagBank.TERMS_CONDITION_REQUEST_CODE);
    }
    

    @Override
    public void openHomeFragment() {
        // An attached fragment with the home tag means home is already showing, so a repeat call
        // does nothing.
        Fragment fragment = this.getRouterAction().getSupportFragmentManager().findFragmentByTag(HOME_TAG);
        if (fragment != null) {
            return;
        }

        // Looks for an attached HomeFragment by class even when the tag is absent, and creates one
        // only when none exists.
        HomeFragment homeFragment = (HomeFragment) getFragment(HomeFragment.class);
        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance();
        }

        getRouterAction().replaceFragment(R.id.container, homeFragment, HOME_TAG, 1);

    }

    @Override
    public void openWalletFragment() {
        // Same check-then-reuse pattern as the home swap, keyed on the wallet tag.
        Fragment fragment = this.getRouterAction().getSupportFragmentManager().findFragmentByTag(WALLET_TAG);
        if (fragment != null) {
            return;
        }

        WalletFragment walletFragment = (WalletFragment) getFragment(WalletFragment.class);
        if (walletFragment == null) {
            walletFragment = WalletFragment.newInstance();
        }

        getRouterAction().replaceFragment(R.id.container, walletFragment, WALLET_TAG, 1);

    }

    /**
     * There is no tag check here, so the replace happens even when a wallet fragment is already
     * attached.
     */
    @Override
    public void openDanaWalletFragment() {

        WalletFragment walletFragment = (WalletFragment) getFragment(WalletFragment.class);
        if (walletFragment == null) {
            walletFragment = WalletFragment.newInstance();
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("dana_intent_open", true);
        // The new bundle replaces any arguments from earlier calls, so the wallet fragment sees
        // only this one flag.
        walletFragment.setArguments(bundle);

        // Replaces without a tag, unlike the tagged swaps above.
        getRouterAction().replaceFragment(R.id.container, walletFragment, 1);

    }

    /**
     * Same flow as the method above but with a different boolean key. The card-status method below
     * follows the same pattern.
     */
    @Override
    public void openBankCardWalletFragment() {

        WalletFragment walletFragment = (WalletFragment) getFragment(WalletFragment.class);
        if (walletFragment == null) {
            walletFragment = WalletFragment.newInstance();
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("e_money_intent_open", true);
        walletFragment.setArguments(bundle);

        getRouterAction().replaceFragment(R.id.container, walletFragment, 1);

    }

    @Override
    public void openSamsungCardWalletFragment() {
        WalletFragment walletFragment = (WalletFragment) getFragment(WalletFragment.class);
        if (walletFragment == null) {
            walletFragment = WalletFragment.newInstance();
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("CHECK_SAMSUNG_CARD_STATUS", true);
        walletFragment.setArguments(bundle);

        getRouterAction().replaceFragment(R.id.container, walletFragment, 1);
    }

    @Override
    public void openGetStartedFragment() {
        // Same tag check and reuse as the home swap, keyed on the get-started tag.
        Fragment fragment = this.getRouterAction().getSupportFragmentManager().findFragmentByTag(GETSTARTED_TAG);
        if (fragment != null) {
            return;
        }

        GetStartedFragment getStartedFragment = (GetStartedFragment) getFragment(GetStartedFragment.class);
        if (getStartedFragment == null) {
            getStartedFragment = GetStartedFragment.newInstance();
        }

        getRouterAction().replaceFragment(R.id.container, getStartedFragment, GETSTARTED_TAG, 1);

    }

    /**
     * Passes the issuer code to the wallet fragment. When an NFC intent is given, it copies only
     * that intent's nfc_intent_filter_data parcelable, not the whole intent.
     */
    @Override
    public void openIssuerCardSetup(int issuerCode, Intent nfcIntent) {
        WalletFragment walletFragment = (WalletFragment) getFragment(WalletFragment.class);
        if (walletFragment == null) {
            walletFragment = WalletFragment.newInstance();
        }

        Bundle bundle = new Bundle();
        bundle.putInt("ISSUER_CODE", issuerCode);
        // A null intent is allowed, and the bundle then holds only the issuer code.
        if(nfcIntent != null) {
            // If the intent lacks that extra, getParcelableExtra returns null and a null value is
            // stored under the key.
            bundle.putParcelable("nfc_intent_filter_data", nfcIntent.getParcelableExtra("nfc_intent_filter_data"));
        }

        walletFragment.setArguments(bundle);

        getRouterAction().replaceFragment(R.id.container, walletFragment, 1);
    }

    @Override
    public void openIssuerCardDeeplink(int issuerCode, String deeplink) {
        WalletFragment walletFragment = (WalletFragment) getFragment(WalletFragment.class);
        if (walletFragment == null) {
            walletFragment = WalletFragment.newInstance();
        }

        Bundle bundle = new Bundle();
        bundle.putInt("ISSUER_CODE", issuerCode);
        // The deeplink string is stored exactly as given, including null.
        bundle.putString("OPEN_DEEPLINK_STRING", deeplink);

        walletFragment.setArguments(bundle);

        getRouterAction().replaceFragment(R.id.container, walletFragment, 1);
    }

    @Override
    public void openSettingFragment() {
        // Opens the setting screen as its own activity rather than as a fragment swap in the
        // container.
        Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.settingActivity.SettingActivity");
        getRouterAction().startActivity(intent);
    }

    @Override
    public void openQuickSettingScreen() {
        Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.settingActivity.QuickAccessSettingActivity");
        getRouterAction().startActivity(intent);
    }

    @Override
    public void openAboutFragment() {
        Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.AboutActivity");
        getRouterAction().startActivity(intent);
    }

    @Override
    public void openContactUsFragment() {
        Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.ContactUsSettingActivity");
        getRouterAction().startActivity(intent);
    }

    @Override
    public void openReferralScreen(String referralCode) {
        Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.ReferralActivity");
        // The referral code rides in the referral_code extra, and null passes through unchanged.
        intent.putExtra("referral_code", referralCode);
        getRouterAction().startActivity(intent);
    }

    @Override
    public void openMessageDetailActivity(long id) {
        Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.MessageDetailActivity");
        intent.putExtra("notificationID", id);

        // Builds a back stack from the detail activity's manifest-declared parent chain and starts
        // it with the application context. Back then leads to those parent screens, and the router
        // action is bypassed.
        TaskStackBuilder.create(SamsungPayApplication.getContext())
                .addNextIntentWithParentStack(intent)
                .startActivities();

    }

    @Override
    public void openUpdateScreen() {
        Commons.openGalaxyAppStore();
    }

    @Override
    public void openCheckUpdateService() {
        // Does nothing when there is no base activity, because the service is started from that
        // activity's context.
        if(getAppBase().getBaseActivity() != null) {
            Intent updateServiceIntent = new Intent(
                    new Intent(getAppBase().getBaseActivity(), CheckUpdateService.class));
            getAppBase().getBaseActivity().startService(updateServiceIntent);
        }
    }
    

    @Override
    public void openSamsungAccountSetting() {
        // The action string is resolved only inside the given package.
        Intent intent = new Intent("com.msc.action.samsungaccount.accountsetting");
        intent.setPackage("com.osp.app.signin");
        getRouterAction().startActivity(intent);
    }

    @Override
    public void openTtsIntall() {
        // First tries the text-to-speech engine's data installer. If starting it throws anything,
        // it logs the message and opens the engine's store listing instead.
        try {
            Intent installIntent = new Intent();
            installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setPackage("com.google.android.tts");
            getRouterAction().startActivity(installIntent);
        } catch (Exception e) {
            Commons.logError("openTts %s", e.getMessage());
            Uri uriUrl = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.tts");
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Pinned to the store app package, so the listing opens there rather than in a
            // browser.
            launchBrowser.setPackage("com.android.vending");
            getRouterAction().startActivity(launchBrowser);
        }
    }

    /**
     * Linear scan of the attached fragments comparing exact runtime classes. Subclasses never
     * match, and null means no attached fragment has the class.
     */
    private Fragment getFragment(Class fragmentClass) {
        List<Fragment> fragments = getRouterAction().getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.getClass().equals(fragmentClass)) {
                return fragment;
            }
        }

        return null;
    }

    /**
     * The refresh calls never create a fragment; they do nothing when no wallet fragment is
     * attached.
     */
    @Override
    public void refreshSamsungCardStatus() {
        WalletFragment walletFragment = (WalletFragment) getFragment(WalletFragment.class);
        if (walletFragment != null) {
            walletFragment.refreshStatus();
        }
    }

    @Override
    public void refreshDanaCard() {
        WalletFragment walletFragment = (WalletFragment) getFragment(WalletFragment.class);
        if (walletFragment != null) {
            walletFragment.refreshDanaCard();
        }
    }

}
