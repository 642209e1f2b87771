/*
 * Acts as another app calling the share provider's get-global method through the ContentResolver.
 * callFrom installs a caller package whose read permission is flagged granted or not, and makes
 * the provider report that package as its caller. A caller holding the permission gets the
 * provisioning status, "0" before and "1" after a device account and a saved account user exist,
 * and the quick-access deeplink value. A caller without the permission gets a SecurityException.
 */
package com.dorbetec.rajaampat.datasource.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.model.entity.SamsungAccountUser;
import com.orm.SugarContext;
import com.orm.SugarRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app asks the share provider for settings, as the wallet app would. */
@RunWith(RobolectricTestRunner.class)
public class SpayShareProviderTest {

    /**
     * Both resolver.call and acquireContentProviderClient go through this URI, so it must name the
     * provider's authority.
     */
    private static final Uri SHARE = Uri.parse("content://com.samsung.android.rajaampat.spayshare");

    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Each test starts with a fresh application, so the context and database are set up again
        // before any call reaches the provider.
        app = RuntimeEnvironment.getApplication();
        SamsungPayApplication.setContext(app);
        SugarContext.init(app);
        resolver = app.getContentResolver();
    }

    /**
     * Must run before value is called, since the provider checks the calling package's
     * requested-permission flags.
     */
    private void callFrom(String packageName, boolean holdsPermission) {
        PackageInfo caller = new PackageInfo();
        caller.packageName = packageName;
        caller.requestedPermissions = new String[] {SpayShareProvider.READ_SPAY_SHARE_PERMISSION};
        // requestedPermissionsFlags is read index by index alongside requestedPermissions, so both
        // arrays hold one entry; 0 leaves the permission requested but not granted.
        caller.requestedPermissionsFlags = new int[] {holdsPermission ? PackageInfo.REQUESTED_PERMISSION_GRANTED : 0};
        shadowOf(app.getPackageManager()).installPackage(caller);
        shadowOf(resolver.acquireContentProviderClient(SHARE).getLocalContentProvider()).setCallingPackage(packageName);
    }

    private String value(String key) {
        // The extras passed are null; the answer is a Bundle whose "value" entry holds the setting
        // as a string.
        return resolver.call(SHARE, SpayShareProvider.CALL_METHOD_GET_GLOBAL, key, null).getString("value");
    }

    @Test
    public void callerWithThePermissionGetsProvisioningStatusAndQuickAccessDeeplink() {
        callFrom("com.samsung.android.spay", true);
        assertEquals("0", value(SpayShareProvider.SPAY_PROVISIONING_STATUS));

        // An account of the sign-in type on the device is needed along with the stored, encrypted
        // account user; the status changes only once both are present.
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        SugarRecord.save(new SamsungAccountUser("token", "client", "device", "api", "1001", "IDN", "510",
                "19900101", "auth", "user@example.com", "User").encrypt());
        assertEquals("1", value(SpayShareProvider.SPAY_PROVISIONING_STATUS));

        // "1" (open the quick-access settings) unless the screen is on and locked.
        assertEquals("1", value(SpayShareProvider.SPAY_QUICK_ACCESS_DEEPLINK));
        // The deeplink is read again on each call, so locking the keyguard between two calls
        // changes the answer from "1" to "0".
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setKeyguardLocked(true);
        assertEquals("0", value(SpayShareProvider.SPAY_QUICK_ACCESS_DEEPLINK));
    }

    @Test
    public void callerWithoutThePermissionIsRefused() {
        callFrom("com.example.other", false);

        // The refused call passes an empty Bundle rather than null, so the exception comes from
        // the permission check.
        assertThrows(SecurityException.class, () -> resolver.call(SHARE, SpayShareProvider.CALL_METHOD_GET_GLOBAL,
                SpayShareProvider.SPAY_PROVISIONING_STATUS, new Bundle()));
    }
}
