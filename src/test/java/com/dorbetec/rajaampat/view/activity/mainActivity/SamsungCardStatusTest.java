package com.dorbetec.rajaampat.view.activity.mainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.datasource.remote.APIClient;
import com.dorbetec.rajaampat.datasource.remote.APISamsungCard;
import com.dorbetec.rajaampat.stubserver.StubServers;
import com.dorbetec.rajaampat.view.activity.SignedInBackEnd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The co-branded card on the wallet tab for each registration status the card service stand-in
 * reports for the back end's sample users (activated, rejected, and waiting once applied again):
 * the set-up entry under the card, and the card service page the card opens after the fingerprint.
 */
@RunWith(RobolectricTestRunner.class)
public class SamsungCardStatusTest {

    private StubServers servers;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        servers = StubServers.start(new File(StubServers.DEFAULT_DATA)).configure(APIClient.class, APISamsungCard.class);

        // a phone the app runs on: the vendor's, clock from the network, the account app, a
        // fingerprint behind a secure lock screen
        ShadowBuild.setManufacturer("samsung");
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        PackageInfo accountApp = new PackageInfo();
        accountApp.packageName = "com.osp.app.signin";
        accountApp.versionCode = 150200;
        shadowOf(app.getPackageManager()).installPackage(accountApp);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);

        Preferences.setHasAgreedTermsCondition(true);
        Preferences.setHasSeenQuickAccessGuide();
        Preferences.setHintCardOnBoardingHadBeenShown(true);
        Preferences.setLogInSamsungPay(true);
        Preferences.setSamsungCardSavedData("");
    }

    @After
    public void tearDown() throws Exception {
        main.pause().stop().destroy();
        servers.close();
    }

    @Test
    public void cardShowsEachRegistrationStatus() throws Exception {
        String card = servers.urls().get("SAMSUNG_CARD_BRI_CARD_CARD_MANAGEMENT_URL");
        String status = servers.urls().get("SAMSUNG_CARD_REGISTRATION_STATUS_URL");

        StubServers.signIn(1001L);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The start's own tab change comes from the presenter's thread.
        SignedInBackEnd.waitForAppThreads();
        idle();
        main.get().findViewById(R.id.bottomtab_right_click).performClick();
        awaitStatus("activated");
        assertEquals(View.GONE, setupEntry());
        assertEquals(card, pageOpenedByTheCard());

        StubServers.signIn(1002L);
        main.pause().resume();
        awaitStatus("rejected");
        assertEquals(View.GONE, setupEntry());
        assertEquals(status, pageOpenedByTheCard());

        // applying again from the registration page, as the page sends it
        post("apiv2/cobranding/register", "token-1002", "{\"name\":\"Budi Santoso\",\"idPhoto\":\"aWQ=\",\"selfiePhoto\":\"c2VsZmll\"}");
        main.pause().resume();
        awaitStatus("waiting");
        assertEquals(View.GONE, setupEntry());
        assertEquals(status, pageOpenedByTheCard());
    }

    /**
     * The wallet tab has the status the card service reported (checked as the app resumes). A
     * resume sends more than one check: all of them end before the test goes on, so none lands
     * after the next step's answer.
     */
    private void awaitStatus(String expected) {
        SignedInBackEnd.waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag("WALLET_TAG") != null
                && expected.equals(Preferences.getSamsungCardRegistrationStatus()));
        SignedInBackEnd.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getMethodName().equals("getSamsungCardBriCardStatus"))));
        idle();
    }

    private int setupEntry() {
        return main.get().findViewById(R.id.setup_samsung_card).getVisibility();
    }

    /** Taps the card, passes the fingerprint and tells which card service page came up. */
    private String pageOpenedByTheCard() throws Exception {
        SignedInBackEnd.tap(main.get().findViewById(R.id.samsung_card_view));
        idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Intent[] page = new Intent[1];
        SignedInBackEnd.waitFor(() -> (page[0] = shadowOf(main.get()).getNextStartedActivity()) != null);
        assertEquals(true, page[0].getBooleanExtra("isSamsungCard", false));
        String url = page[0].getStringExtra("url");
        return url.substring(0, url.indexOf('?'));
    }

    private void post(String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(servers.card.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("X-Sb-Token", token);
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
