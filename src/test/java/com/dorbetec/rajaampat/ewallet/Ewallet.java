package com.dorbetec.rajaampat.ewallet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorbetec.library.android.standard.configuration.AbstractConfiguration;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.datasource.remote.APIClient;
import com.dorbetec.rajaampat.datasource.remote.APIDana;
import com.dorbetec.rajaampat.stubserver.StubServers;
import com.dorbetec.rajaampat.utility.Configuration;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * E-wallet tests' setting: the app signed in as one of the back-end stand-in's users, pointed at
 * the server stand-ins with their sample data (stubs/servers/data).
 */
final class Ewallet {

    private Ewallet() {
    }

    /**
     * Starts the stand-ins with their sample data and signs in as sbaas user {@code user}
     * (session "token-USER", device "device-USER"), with no e-wallet linked yet. Close them after.
     */
    static StubServers signedIn(long user) throws Exception {
        StubServers servers = StubServers.start(new File(StubServers.DEFAULT_DATA));
        Configuration.getInstance();
        servers.urls().forEach(AbstractConfiguration.getConfigurationPreference()::put);
        // Each client reads its base URL once per process; let them be built for these servers.
        reset(APIClient.class, "endpoint", null);
        reset(APIDana.class, "endpoint", null);
        Preferences.setToken("token-" + user);
        Preferences.setDeviceIdentifier("device-" + user);
        Preferences.setSbaasUserid(user);
        Preferences.setDanaPublicId("");
        // Taps within a second of the last one count as spam; the clock restarts with each test,
        // the last tap's time does not.
        reset(Commons.class, "spamTime", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return servers;
    }

    /** Sets a static field the app keeps for the whole process. */
    static void reset(Class<?> owner, String field, Object value) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds (presenters work on threads of their own). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }
}
