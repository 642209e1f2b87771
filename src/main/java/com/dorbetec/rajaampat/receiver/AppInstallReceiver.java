/*
 * Listens for package install and removal broadcasts and logs the package name for each one. When
 * either action names one fixed wallet package, compared without regard to case, it calls the
 * wallet utility's quick-access setter with false; any other package or action is only logged.
 */
package com.dorbetec.rajaampat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.utility.SamsungWalletUtility;

public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String pName = null;

        if (intent.getData() != null) {
            // For package broadcasts the data URI has the form package:<name>, so the
            // scheme-specific part is the bare package name.
            pName = intent.getData().getSchemeSpecificPart();
        }

        Commons.logApplication("[Wallet Exist]" + pName);

        if (action == null) return;
        switch (action) {
            case Intent.ACTION_PACKAGE_ADDED:
            case Intent.ACTION_PACKAGE_REMOVED:
                Commons.logApplication("[Wallet Exist] On Package Added or Removed");
                // check if the package is samsung pay
                if (pName != null) {
                    boolean isSamsungPay = pName.equalsIgnoreCase("com.samsung.android.spay");
                    if (isSamsungPay) SamsungWalletUtility.changeQuickAccessSetting(false, context);
                }
                break;
        }
    }

}
