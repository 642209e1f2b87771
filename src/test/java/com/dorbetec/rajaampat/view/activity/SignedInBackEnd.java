package com.dorbetec.rajaampat.view.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.dorbetec.rajaampat.common.CacheControlTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.datasource.remote.APIClient;
import com.dorbetec.rajaampat.datasource.remote.APIDana;
import com.dorbetec.rajaampat.model.entity.SamsungAccountUser;
import com.dorbetec.rajaampat.stubserver.StubServers;
import com.dorbetec.rajaampat.utility.PermissionUtil;
import com.dorbetec.rajaampat.view.commons.SpayPreference;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.SugarRecord;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Sample user 1001 ("Ana") signed in on the device and in the app, and the back-end stand-in
 * serving a copy of the sample data that a test may change and serve again.
 */
public class SignedInBackEnd implements AutoCloseable {

    public static final String EMAIL = "ana@example.com";

    private final Path data;
    private StubServers servers;

    public SignedInBackEnd() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        shadowOf(AccountManager.get(app)).addAccount(new Account(EMAIL, "com.osp.app.signin"));
        SamsungAccountUser user = new SamsungAccountUser("access-1001", "client", "", "", "sa-1001",
                "IDN", "510", "19900101", "", EMAIL, "Ana");
        user.setId(1L);
        SugarRecord.save(user.encrypt());
        StubServers.signIn(1001L);
        CacheControlTool.getInstance().reset();

        data = Files.createTempDirectory("backend");
        File samples = new File(StubServers.DEFAULT_DATA);
        for (String name : samples.list((dir, n) -> n.endsWith(".json"))) {
            Files.copy(new File(samples, name).toPath(), data.resolve(name));
        }
        Files.createSymbolicLink(data.resolve("files"), new File(samples, "files").getAbsoluteFile().toPath());
        serve();
    }

    /**
     * A returning user's phone: the vendor's, with the account app installed, the app's permissions
     * granted, the terms agreed, the guides seen, get started done and this version's first start
     * done.
     */
    public static void returningUser() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("samsung");
        PackageInfo accountApp = new PackageInfo();
        accountApp.packageName = "com.osp.app.signin";
        accountApp.versionCode = 150200;
        shadowOf(app.getPackageManager()).installPackage(accountApp);
        shadowOf(app).grantPermissions(PermissionUtil.permissionArray);
        Preferences.setLogInSamsungPay(true);
        Preferences.setGetStarted(true);
        Preferences.setHasAgreedTermsCondition(true);
        Preferences.setHasSeenQuickAccessGuide();
        Preferences.setHintCardOnBoardingHadBeenShown(true);
        SpayPreference.setCurrentVersion(Commons.getAppVersionCode());
    }

    /** Changes the back end's data (backend.json) and serves it from now on. */
    public void change(Consumer<JsonObject> edit) throws IOException {
        Path file = data.resolve("backend.json");
        JsonObject backend = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        edit.accept(backend);
        Files.writeString(file, backend.toString(), StandardCharsets.UTF_8);
        servers.close();
        serve();
    }

    /** The back end stops answering. */
    public void down() throws IOException {
        servers.close();
    }

    public String url() {
        return servers.urls().get("API_URL");
    }

    public StubServers servers() {
        return servers;
    }

    public static JsonObject byId(JsonArray items, long id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAsJsonObject().get("id").getAsLong() == id) {
                return items.get(i).getAsJsonObject();
            }
        }
        throw new AssertionError("no item " + id);
    }

    private void serve() throws IOException {
        servers = StubServers.start(data.toFile()).configure(APIClient.class, APIDana.class);
    }

    @Override
    public void close() throws IOException {
        servers.close();
    }

    /**
     * Taps the view past the app's guard against repeated taps (Commons.isSpamming), which
     * remembers the last tap, also one from an earlier test on a clock since reset.
     */
    public static void tap(View view) {
        Commons.isSpamming();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
    }

    /**
     * Waits until no other thread runs the app's or its framework's code (each presenter call runs
     * on a thread of its own that the framework starts), twice in a row: a thread that the main
     * looper has just started may not have reached that code yet.
     */
    public static void waitForAppThreads() {
        int[] quiet = {0};
        waitFor(() -> {
            boolean none = Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> t.getKey() != Thread.currentThread()
                    && Arrays.stream(t.getValue()).anyMatch(e -> e.getClassName().startsWith("com.dorbetec.")));
            quiet[0] = none ? quiet[0] + 1 : 0;
            return quiet[0] == 2;
        });
    }

    /**
     * Runs the main looper until the condition holds: the app's presenters work on threads, and
     * Picasso hands its results over after a short delay.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
