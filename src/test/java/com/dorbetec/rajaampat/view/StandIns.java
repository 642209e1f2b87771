package com.dorbetec.rajaampat.view;

import com.dorbetec.library.android.standard.configuration.AbstractConfiguration;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.datasource.remote.APIClient;
import com.dorbetec.rajaampat.stubserver.StubServers;
import com.dorbetec.rajaampat.utility.Configuration;

import java.io.File;
import java.lang.reflect.Field;

/** Fresh server stand-ins with the sample data, the app pointed at them and signed in as sample user 1001. */
final class StandIns {

    private StandIns() {
    }

    static StubServers signedIn() throws Exception {
        StubServers servers = StubServers.start(new File(StubServers.DEFAULT_DATA));
        Configuration.getInstance();
        servers.urls().forEach(AbstractConfiguration.getConfigurationPreference()::put);
        // The back end's client reads API_URL once per process; let it be built for these servers.
        Field endpoint = APIClient.class.getDeclaredField("endpoint");
        endpoint.setAccessible(true);
        endpoint.set(null, null);
        Preferences.setToken("token-1001");
        Preferences.setDeviceIdentifier("device-1001");
        Preferences.setSbaasUserid(1001L);
        Preferences.setLogInSamsungPay(true);
        return servers;
    }
}
