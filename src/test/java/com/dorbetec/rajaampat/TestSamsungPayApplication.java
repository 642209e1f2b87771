package com.dorbetec.rajaampat;

import com.dorbetec.library.android.standard.ApplicationBase;
import com.dorbetec.library.android.standard.configuration.AbstractConfiguration;
import com.dorbetec.rajaampat.utility.Configuration;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;

/**
 * The manifest's Application as tests start it (robolectric.properties names it), once per test
 * as a new process would: the singletons that keep a context or stored state from an earlier test
 * are let go first (a Robolectric sandbox keeps statics between tests). Then, before the app's own
 * onCreate, the configuration store gets the settings a device run would have put there under
 * their plain names; only the Firebase options are needed that early (initializeFCM builds them).
 * Tests put the server URLs (API_URL, ...) themselves. Like the system, it installs the
 * manifest's content providers before the app's onCreate (Robolectric leaves them out).
 */
public class TestSamsungPayApplication extends SamsungPayApplication {

    private static final String[][] SINGLETONS = {
            {"com.dorbetec.library.android.standard.data.Preferences", "sInstance"},
            {"com.dorbetec.library.android.standard.configuration.ConfigurationPreferences", "sInstance"},
            {"com.dorbetec.library.android.standard.permission.Permission", "sInstance"},
            {"com.dorbetec.rajaampat.utility.Configuration", "instance"},
            {"com.dorbetec.rajaampat.utility.samsungaccount.SamsungAccountManager", "instance"},
            {"com.dorbetec.rajaampat.view.commons.dialog.SpayPermissionDialog", "instance"},
            {"com.dorbetec.rajaampat.datasource.remote.APIClient", "endpoint"},
            {"com.dorbetec.rajaampat.common.notification.InAppUpdate", "instance"},
            {"com.dorbetec.rajaampat.datasource.remote.APIDana", "endpoint"},
            {"com.dorbetec.rajaampat.common.SpayNfcAdapter", "instance"},
            {"com.squareup.picasso.Picasso", "singleton"},
            {"com.dorbetec.rajaampat.common.CacheControlTool", "instance"},
    };

    @Override
    public void onCreate() {
        for (String[] singleton : SINGLETONS) {
            try {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(singleton[0], e);
            }
        }
        installProviders();
        ApplicationBase.setContext(this);
        Configuration.getInstance();
        AbstractConfiguration.getConfigurationPreference().put("FIREBASE_PROJECT_ID", "rajaampat-local");
        AbstractConfiguration.getConfigurationPreference().put("FIREBASE_GCM_SENDER_ID", "100000000001");
        AbstractConfiguration.getConfigurationPreference().put("FIREBASE_APP_ID", "1:100000000001:android:0000000000000001");
        AbstractConfiguration.getConfigurationPreference().put("FIREBASE_API_KEY", "AIzaLocalTestKey00000000000000000000000");
        super.onCreate();
    }

    private void installProviders() {
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers == null) return;
            for (ProviderInfo info : providers) {
                ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
                provider.attachInfo(this, info);
                for (String authority : info.authority.split(";")) {
                    ShadowContentResolver.registerProviderInternal(authority, provider);
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
