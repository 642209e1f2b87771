package com.dorbetec.rajaampat;

import com.dorbetec.library.android.standard.ApplicationBase;
import com.dorbetec.library.android.standard.configuration.AbstractConfiguration;
import com.dorbetec.rajaampat.utility.Configuration;

/**
 * The manifest's Application as tests start it (robolectric.properties names it): before the app's
 * own onCreate runs, the configuration store gets the settings a device run would have put there
 * under their plain names. Only the Firebase options are needed that early (initializeFCM builds
 * them in onCreate); tests put server URLs (API_URL, ...) themselves.
 */
public class TestSamsungPayApplication extends SamsungPayApplication {
    @Override
    public void onCreate() {
        ApplicationBase.setContext(this);
        Configuration.getInstance();
        AbstractConfiguration.getConfigurationPreference().put("FIREBASE_PROJECT_ID", "rajaampat-local");
        AbstractConfiguration.getConfigurationPreference().put("FIREBASE_GCM_SENDER_ID", "100000000001");
        AbstractConfiguration.getConfigurationPreference().put("FIREBASE_APP_ID", "1:100000000001:android:0000000000000001");
        AbstractConfiguration.getConfigurationPreference().put("FIREBASE_API_KEY", "AIzaLocalTestKey00000000000000000000000");
        super.onCreate();
    }
}
