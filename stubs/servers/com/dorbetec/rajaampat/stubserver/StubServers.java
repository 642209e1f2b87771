package com.dorbetec.rajaampat.stubserver;

import com.dorbetec.library.android.standard.configuration.AbstractConfiguration;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.utility.Configuration;

import org.robolectric.util.ReflectionHelpers;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts the four local server stand-ins (back end, e-wallet, app store, co-branded card) with
 * the data files of one folder (backend.json, ewallet.json, store.json, card.json; the samples
 * are in stubs/servers/data) and gives their URLs under the configuration keys the app reads.
 *
 * Run alone: {@code mvn -B -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=com.dorbetec.rajaampat.stubserver.StubServers [-Dexec.args=DATA_DIR]}; it
 * prints KEY=URL lines and serves until stopped.
 */
public class StubServers implements Closeable {

    public static final String DEFAULT_DATA = "stubs/servers/data";

    public final BackendServer backend;
    public final EwalletServer ewallet;
    public final StoreServer store;
    public final CardServer card;
    private final Map<String, String> urls = new LinkedHashMap<>();

    private StubServers(File dir) {
        backend = new BackendServer(new File(dir, "backend.json"));
        ewallet = new EwalletServer(new File(dir, "ewallet.json"), backend);
        store = new StoreServer(new File(dir, "store.json"));
        card = new CardServer(new File(dir, "card.json"), backend);
    }

    public static StubServers start(File dataDir) throws IOException {
        StubServers s = new StubServers(dataDir);
        s.urls.put("API_URL", s.backend.start());
        s.urls.put("DANA_URL", s.ewallet.start());
        s.urls.put("GALAXY_API_URL", s.store.start());
        String card = s.card.start();
        s.urls.put("SAMSUNG_CARD_BRI_CARD_STATUS_URL", card);
        s.urls.put("SAMSUNG_CARD_REGISTRATION_URL", card + "cobranding/registration");
        s.urls.put("SAMSUNG_CARD_REGISTRATION_STATUS_URL", card + "cobranding/status");
        s.urls.put("SAMSUNG_CARD_BRI_CARD_CARD_MANAGEMENT_URL", card + "cobranding/card");
        return s;
    }

    /**
     * Points the app at these servers: their URLs go into the configuration store under their
     * keys, and the given API clients, which each build their endpoint once from its URL, let go
     * of it so that it is built again for these servers.
     */
    public StubServers configure(Class<?>... clients) {
        configure(urls, clients);
        return this;
    }

    /** The same for any URLs by configuration key (a test's own server). */
    public static void configure(Map<String, String> urls, Class<?>... clients) {
        Configuration.getInstance();
        urls.forEach(AbstractConfiguration.getConfigurationPreference()::put);
        for (Class<?> client : clients) {
            ReflectionHelpers.setStaticField(client, "endpoint", null);
        }
    }

    /** The app's session of a sample user as the sample backend.json holds it: token-USER, device-USER. */
    public static void signIn(long user) {
        Preferences.setToken("token-" + user);
        Preferences.setDeviceIdentifier("device-" + user);
        Preferences.setSbaasUserid(user);
    }

    /** Configuration key → URL, for the configuration store. */
    public Map<String, String> urls() {
        return urls;
    }

    @Override
    public void close() throws IOException {
        backend.close();
        ewallet.close();
        store.close();
        card.close();
    }

    public static void main(String[] args) throws Exception {
        StubServers servers = start(new File(args.length > 0 ? args[0] : DEFAULT_DATA));
        servers.urls().forEach((key, url) -> System.out.println(key + "=" + url));
        System.out.flush();
        Thread.currentThread().join();
    }
}
