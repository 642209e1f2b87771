/*
 * Answers whether the hint may show on the home and lock screens by reading user switches from the
 * default shared preferences. The remaining checks return fixed values that never block or disable
 * a hint. Both enable checks first turn the quick-access setting off when the wallet utility
 * reports that the wallet exists, so each query has that side effect.
 */
package com.samsung.android.spay.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.utility.SamsungWalletUtility;

public class HintVisibilityController {
    private static final String TAG = "HintVisibilityController";

    public static boolean isBlockLaunchFromScreenOff(String tag, Context context) {
        return false;
    }

    public static boolean isHomeEnabled(Context context, int hintType) {
        // Runs on every query, not once, and does not change the returned value, which still comes
        // from preferences.
        if(SamsungWalletUtility.isWalletExist(context)) {
            Commons.logApplication("[Wallet Exist] Disable SPay Quick Access");
            SamsungWalletUtility.changeQuickAccessSetting(false, context);
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The home screen switch defaults to off when it was never saved.
        return preferences.getBoolean("switch_home_screen", false);
    }

    public static boolean isLockEnabled(Context context, int hintType) {
        if(SamsungWalletUtility.isWalletExist(context)) {
            Commons.logApplication("[Wallet Exist] Disable SPay Quick Access");
            SamsungWalletUtility.changeQuickAccessSetting(false, context);
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The lock screen switch defaults to on, unlike the home screen.
        return preferences.getBoolean("switch_lock_screen", true);
    }

    public static String getHideReason(Context context) {
        return null;
    }

    public static boolean isDisableGuideAnimation(Context context, int hintType) {
        return false;
    }

    public static boolean isDisabled(int hintType) {
        return false;
    }
}
