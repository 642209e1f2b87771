/*
 * Starts the hint service in response to system broadcasts. On boot it starts the service only
 * once device setup has finished. On the setup-wizard-complete broadcast, or when this app's
 * package is replaced, it starts the service directly. Any other action, and a null action, is
 * only logged.
 */
package com.dorbetec.rajaampat.launcher.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.samsung.android.spay.pay.HintLauncher;
import com.dorbetec.rajaampat.common.Commons;

public class BootReceiver extends BroadcastReceiver {
    /**
     * Custom setup-wizard broadcast action, matched as a plain string by the switch below.
     */
    private static final String SETUPWIZARD_COMPLETE = "com.sec.android.app.secsetupwizard.SETUPWIZARD_COMPLETE";

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if(action != null) {
            switch(action) {
                case Intent.ACTION_BOOT_COMPLETED:
                    Commons.logApplication("HintLauncher start by boot complete");
                    // The secure setting user_setup_complete reads 0 until initial device setup is
                    // done, and the default 0 also covers a missing value. A boot before setup
                    // therefore starts nothing, and the start is left to the SETUPWIZARD_COMPLETE
                    // case.
                    boolean isSetupWizardComplete = Settings.Secure.getInt(context.getContentResolver(), "user_setup_complete", 0) != 0;
                    Commons.logApplication("setup wizard complete %b", isSetupWizardComplete);
                    if(isSetupWizardComplete) {
                        HintLauncher.requestHintService(context, true);
                    }
                    break;
                case SETUPWIZARD_COMPLETE:
                    Commons.logApplication("HintLauncher start by setup wizard");
                    // No setup check is made here, because this broadcast itself marks setup as
                    // finished.
                    HintLauncher.requestHintService(context, true);
                    break;
                case Intent.ACTION_MY_PACKAGE_REPLACED:
                    Commons.logApplication("HintLauncher start by package replace");
                    HintLauncher.requestHintService(context, true);
                    break;
                    default:
                        Commons.logApplication("onBoot action %s", action);
            }
        } else {
            Commons.logApplication("HintLauncher onBoot noaction");
        }
    }
}
