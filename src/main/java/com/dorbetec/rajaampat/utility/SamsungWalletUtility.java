package com.dorbetec.rajaampat.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public final class SamsungWalletUtility {
    private SamsungWalletUtility(){
        //Helper class do nothing
    }

    // Checks whether the Samsung Pay Wallet app exists.
    public static boolean isWalletExist(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo("com.samsung.android.spay",
                    PackageManager.GET_META_DATA);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            //spay not installed, do nothing
        }

        return false;
    }

    //Enable or disable Samsung Pay Quick Access
    public static void changeQuickAccessSetting(boolean isEnabled, Context context){
        // Set Samsung Pay Quick Access on Locked Screen & Home Screen
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("switch_lock_screen", isEnabled);
        editor.putBoolean("switch_home_screen", isEnabled);
        editor.apply();
    }
}
