/*
 * Tests BootReceiver by calling its onReceive directly with ACTION_BOOT_COMPLETED. bootCompleted()
 * first writes the user_setup_complete secure setting, then returns the next service the receiver
 * started, or null. The three cases are finished setup, unfinished setup, and the wallet package
 * installed, where HintService is stopped and the lock-screen switch is turned off.
 */
package com.dorbetec.rajaampat.launcher.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.samsung.android.spay.pay.HintService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent bootCompleted(int setupComplete) {
        // 1 marks setup as complete and 0 as not complete.
        Settings.Secure.putInt(app.getContentResolver(), "user_setup_complete", setupComplete);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Null when the receiver started no service.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootAfterSetupStartsHintService() {
        Intent started = bootCompleted(1);
        assertEquals(HintService.class.getName(), started.getComponent().getClassName());
        // The default of 0 makes a missing extra fail against 200.
        assertEquals(200, started.getIntExtra("hint_type", 0));
    }

    @Test
    public void bootBeforeSetupStartsNothing() {
        assertNull(bootCompleted(0));
    }

    @Test
    public void installedWalletTurnsQuickAccessOff() {
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = "com.samsung.android.spay";
        // Registered with the shadow package manager so the receiver finds the package as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(wallet);

        assertNull(bootCompleted(1));
        assertEquals(HintService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The default of true means only a stored false passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("switch_lock_screen", true));
    }
}
