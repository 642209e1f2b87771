/*
 * Tests the wallet tab on a phone that reports NFC, with the e-money card models in EmoneyCard and
 * ShadowCardIsoDep answering the app's card commands. Most tests open the tab with openWalletTab,
 * hold a card with hold, and poll views, Preferences, the text-to-speech shadow or the back end's
 * scan events until the read shows. The main field holds the one controller each test builds, and
 * tearDown destroys it before the back end closes. The last test builds MainActivity from what
 * NfcLandingActivity starts, rather than from openWalletTab. The balance 1250500 shows as "Rp
 * 1.250.500" and is spoken as "1250500 rupiah".
 */
package com.dorbetec.rajaampat.view.activity.mainActivity;

import static com.dorbetec.rajaampat.view.activity.SignedInBackEnd.tap;
import static com.dorbetec.rajaampat.view.activity.SignedInBackEnd.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.view.activity.NfcLandingActivity;
import com.dorbetec.rajaampat.view.activity.SignedInBackEnd;
import com.dorbetec.standin.nfc.EmoneyCard;
import com.dorbetec.standin.nfc.EmoneyCard.Kind;
import com.dorbetec.standin.nfc.ShadowCardIsoDep;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;
import java.util.Set;

/**
 * The wallet tab on a phone with NFC: an e-money card held to it while the tab reads (reader mode)
 * or while the app is closed (the manifest's NFC landing alias), a card that answers with an error,
 * speaking the balance, and hiding the e-wallet's balance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardIsoDep.class)
public class WalletTabTest {

    /**
     * A new instance is made for each test, so each test starts with a fresh card. Its number
     * shows in groups of four, "6032 9840 1234 5678".
     */
    private final EmoneyCard mandiri = new EmoneyCard(Kind.MANDIRI_EMONEY, "6032984012345678", 1250500);

    private SignedInBackEnd backEnd;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        backEnd = new SignedInBackEnd();
        SignedInBackEnd.returningUser();
        // Makes the package manager report NFC, as the tests' phone has it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // a phone up for a while: the app's update and card-design check skips calls within a
        // second of the clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @After
    public void tearDown() throws Exception {
        // main is still null when a test fails before it builds the screen. Destroying it before
        // the back end closes keeps the screen's work off a closed back end.
        if (main != null) main.pause().stop().destroy();
        backEnd.close();
    }

    @Test
    public void cardHeldToTheTabShowsItsNumberBalanceAndBackgroundAndIsReported() {
        openWalletTab();
        // the card designs the back end serves, fetched as the app starts
        waitFor(() -> Preferences.getCscbankBgLastUpdate() > 0);

        hold(mandiri);
        // Waits for both the balance and the report, because the scan event reaches the back end
        // separately from the screen update.
        waitFor(() -> text(R.id.cscbank_balance).equals("Rp 1.250.500") && !backEnd.servers().backend.scanEvents().isEmpty());
        assertEquals("6032 9840 1234 5678", text(R.id.cscbank_cardnumber));
        assertEquals("MANDIRI EMONEY", backEnd.servers().backend.scanEvents().get(0).get("rfid_type").getAsString());
        ImageView background = main.get().findViewById(R.id.card_emoney_main_root).findViewById(R.id.iv_issuer_card_bg);
        // The background turns into a bitmap only once the design image has loaded, so this is
        // polled too.
        waitFor(() -> background.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void cardAnsweringAnErrorShowsTheReadError() {
        openWalletTab();
        // block() makes the card answer its reads with an error.
        hold(new EmoneyCard(Kind.TAPCASH, "7546990012345678", 20000).block());

        String error = main.get().getString(R.string.cscbank_error_info);
        waitFor(() -> ShadowToast.getLatestToast() != null && error.equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_spay_toast)).getText().toString()));
        // After a failed read the card area stays hidden, not showing stale data.
        assertEquals(View.GONE, main.get().findViewById(R.id.card_emoney_main_root).getVisibility());
    }

    @Test
    public void speakOutSpeaksTheBalanceUntilTurnedOff() {
        // The voice is added before the tab creates its engine, so the engine finds an English
        // voice.
        ShadowTextToSpeech.addVoice(new Voice("en-us-x-local", Locale.US, Voice.QUALITY_NORMAL,
                Voice.LATENCY_NORMAL, false, Set.of()));
        openWalletTab();
        // the speech engine comes up with an English voice: speaking out starts on
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The test calls the init listener itself to mark the engine as started.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        waitFor(() -> "speak_out_on".equals(Preferences.getSpeakOut()));

        hold(mandiri);
        waitFor(() -> shadowOf(tts).getLastSpokenText() != null);
        assertEquals("1250500 rupiah", shadowOf(tts).getLastSpokenText());

        // Clearing makes the later null check mean that nothing was spoken after the switch.
        shadowOf(tts).clearLastSpokenText();
        tap(main.get().findViewById(R.id.cscbank_menumain_right_button));
        assertEquals("speak_out_off", Preferences.getSpeakOut());
        hold(mandiri);
        // Waiting for the second scan event proves the second read was handled; without it, a null
        // could just mean the read had not happened yet.
        waitFor(() -> backEnd.servers().backend.scanEvents().size() == 2);
        assertNull(shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void ewalletBalanceHidesAndShows() {
        // Set before the screen starts, so the tab reads it as it opens.
        Preferences.setDanaPublicId("dana-2001");
        openWalletTab();
        ((ViewPager2) main.get().findViewById(R.id.issuer_card_pager)).setCurrentItem(1, false);
        // The pattern accepts the amount with or without a space after Rp.
        waitFor(() -> text(R.id.dana_balance).matches("Rp\\s?150\\.000"));

        View toggle = main.get().findViewById(R.id.dana_balance_visibility_button);
        // Two clicks: the first masks the balance as "***", the second restores the amount.
        toggle.performClick();
        assertEquals("***", text(R.id.dana_balance));
        toggle.performClick();
        assertTrue(text(R.id.dana_balance).matches("Rp\\s?150\\.000"));
    }

    @Test
    public void cardHeldToTheClosedAppOpensTheWalletTabWithIt() {
        Application app = RuntimeEnvironment.getApplication();
        Tag tag = mandiri.tap();
        // what the system starts for a card held to the phone: the manifest's NFC landing alias
        Intent discovered = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).setPackage(app.getPackageName())
                .putExtra(NfcAdapter.EXTRA_TAG, tag);
        ResolveInfo landing = app.getPackageManager().resolveActivity(discovered, 0);
        // A non-null targetActivity shows the system resolved the intent to an alias whose target
        // is NfcLandingActivity.
        assertEquals(NfcLandingActivity.class.getName(), landing.activityInfo.targetActivity);

        NfcLandingActivity nfc = Robolectric.buildActivity(NfcLandingActivity.class, discovered).setup().get();
        Intent started = shadowOf(nfc).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Stored in the field so that tearDown destroys this screen too.
        main = Robolectric.buildActivity(MainActivity.class, started).setup();

        // The null check comes first because text would throw while the wallet views are not yet
        // attached.
        waitFor(() -> main.get().findViewById(R.id.cscbank_balance) != null
                && text(R.id.cscbank_balance).equals("Rp 1.250.500"));
        assertEquals("6032 9840 1234 5678", text(R.id.cscbank_cardnumber));
    }

    private void openWalletTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // the start lands on the home tab (from the presenter's thread) before the tab is changed
        waitFor(() -> main.get().getFragment(HomeFragment.class) != null);
        main.get().findViewById(R.id.bottomtab_right_click).performClick();
        waitFor(() -> main.get().getFragment(WalletFragment.class) != null
                && main.get().findViewById(R.id.cscbank_balance) != null);
    }

    /** The card held to the phone while the app reads (reader mode). */
    private static void hold(EmoneyCard card) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        // Hands the tag to the reader the screen enabled, so hold only reaches the app after
        // openWalletTab.
        shadowOf(adapter).dispatchTagDiscovered(card.tap());
    }

    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }
}
