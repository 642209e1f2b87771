/*
 * Tests AppInstallReceiver by resolving the receivers the manifest declares for package broadcasts
 * and calling each one directly. For both ACTION_PACKAGE_ADDED and ACTION_PACKAGE_REMOVED, the
 * test sets both quick-access switches to true and sends the broadcast for an unrelated package,
 * which must leave them on. It then sends it for the wallet package, which must turn both off.
 */
package com.dorbetec.rajaampat.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The system's package broadcasts, as the package installer sends them to the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class AppInstallReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the receivers the manifest names for the broadcast, as the system does (Robolectric's
     * own delivery drops the filters' data schemes, so package broadcasts would reach none).
     */
    private void broadcast(String action, String packageName) throws Exception {
        // A package: Uri carries the package name as the system's package broadcasts do, so the
        // manifest's data scheme filter matches.
        Intent intent = new Intent(action, Uri.fromParts("package", packageName, null));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // The first resolved receiver must be AppInstallReceiver; an empty list fails here with an
        // index error.
        assertEquals(AppInstallReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // Each receiver is built through its no-argument constructor and runs synchronously on
        // this thread.
        for (ResolveInfo receiver : receivers) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app, intent);
        }
    }

    @Test
    public void walletAppComingOrGoingTurnsQuickAccessOff() throws Exception {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        for (String action : new String[] {Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED}) {
            // Both switches are reset to true each round; commit() writes synchronously before the
            // broadcast.
            settings.edit().putBoolean("switch_lock_screen", true).putBoolean("switch_home_screen", true).commit();

            broadcast(action, "com.example.notes");
            // Defaults of false mean only stored true values pass.
            assertEquals(List.of(true, true), List.of(settings.getBoolean("switch_lock_screen", false),
                    settings.getBoolean("switch_home_screen", false)));

            broadcast(action, "com.samsung.android.spay");
            // Defaults of true mean only stored false values pass.
            assertEquals(List.of(false, false), List.of(settings.getBoolean("switch_lock_screen", true),
                    settings.getBoolean("switch_home_screen", true)));
        }
    }
}
