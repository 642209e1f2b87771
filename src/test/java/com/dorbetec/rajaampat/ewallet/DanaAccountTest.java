/*
 * Covers the e-wallet on the wallet tab and in partner settings. A new SignedInBackEnd is created
 * before each test and closed after it. The linking and top-up tests start MainActivity on the
 * e-wallet card and tap it, then take the WebPageActivity intent that starts. They post the page's
 * form to the back end with OkHttp and hand the redirect address to the web view's client. Back on
 * the tab, they wait for the balance text. The unlinking tests confirm removal in
 * PartnerSettingActivity and check the preferences and the card views.
 */
package com.dorbetec.rajaampat.ewallet;

import static com.dorbetec.rajaampat.view.activity.SignedInBackEnd.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.view.activity.SignedInBackEnd;
import com.dorbetec.rajaampat.view.activity.PartnerSettingActivity;
import com.dorbetec.rajaampat.view.activity.WebPageActivity;
import com.dorbetec.rajaampat.view.activity.mainActivity.HomeFragment;
import com.dorbetec.rajaampat.view.activity.mainActivity.IssuerCardPagerAdapter2;
import com.dorbetec.rajaampat.view.activity.mainActivity.MainActivity;
import com.dorbetec.rajaampat.view.commons.IssuerCardBase2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Linking the e-wallet, its balance and top-up on the wallet card, and unlinking it in settings. */
@RunWith(RobolectricTestRunner.class)
public class DanaAccountTest {

    /**
     * Created in setUp, so each test gets its own signed-in user and served back end.
     */
    private SignedInBackEnd backEnd;
    /**
     * Set only by openEwalletCard, so it stays null in both unlinking tests, which never open the
     * main screen.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        backEnd = new SignedInBackEnd();
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when a test fails, so the servers never carry over into the next test.
        backEnd.close();
    }

    @Test
    public void linkingShowsTheAccountsNameAndBalanceOnTheCard() throws Exception {
        openEwalletCard();
        // tap is used so the app's repeated-tap guard does not swallow this click.
        SignedInBackEnd.tap(main.get().findViewById(R.id.setup_dana));
        Intent page = nextPage();

        // The stand-in's binding page, filled in and sent as the web view would: its answer sends
        // the page to the partner's callback address, which the web page screen intercepts.
        HttpUrl binding = HttpUrl.get(page.getStringExtra("url"));
        // The state parameter is carried over from the binding page's address so the back end ties
        // the form to the page it served; the result is the callback address from the Location
        // header.
        String callback = submit(binding.resolve("/dana/bind"), Map.of("state", binding.queryParameter("state"),
                "phone", "081200002002", "pin", "654321"));
        // Built from the captured intent so the activity gets the same url extra the app put
        // there.
        WebPageActivity web = Robolectric.buildActivity(WebPageActivity.class, page).setup().get();
        follow(web, callback);
        // The web page screen finishes itself once it has taken over the callback address.
        waitFor(web::isFinishing);

        // Back on the wallet tab.
        main.pause().resume();
        // The regex allows an optional space between "Rp" and the amount, so either formatting
        // passes.
        waitFor(() -> text(R.id.dana_balance).matches("Rp\\s?25\\.000"));
        assertEquals("Budi Santoso", text(R.id.dana_id));
    }

    @Test
    public void topUpRaisesTheBalance() throws Exception {
        // A stored public id makes the card start in its linked state, showing the back end's
        // balance of 150.000.
        Preferences.setDanaPublicId("dana-2001");
        openEwalletCard();
        waitFor(() -> text(R.id.dana_balance).matches("Rp\\s?150\\.000"));
        SignedInBackEnd.tap(main.get().findViewById(R.id.dana_topup));
        Intent page = nextPage();

        HttpUrl topUp = HttpUrl.get(page.getStringExtra("url"));
        // The ref parameter links the form to the top-up page; adding 50000 to the 150000 balance
        // gives the 200.000 the test waits for.
        String result = submit(topUp.resolve("/dana/topup"), Map.of("ref", topUp.queryParameter("ref"), "amount", "50000"));
        WebPageActivity web = Robolectric.buildActivity(WebPageActivity.class, page).setup().get();
        follow(web, result);
        // The app reports the finished payment with a toast, whose text must be the
        // payment_complete string.
        assertEquals(web.getString(R.string.payment_complete), ShadowToast.getTextOfLatestToast());

        // Back on the wallet tab, which the result page brings up again.
        main.pause().resume();
        waitFor(() -> text(R.id.dana_balance).matches("Rp\\s?200\\.000"));
    }

    @Test
    public void unlinkingClearsTheWalletAndTheCardGoesBackToSetUp() throws Exception {
        Preferences.setDanaPublicId("dana-2001");
        Preferences.setDanaName("Sari Wulandari");
        Preferences.setDanaBalance("150000");
        // The adapter is built directly with the application as context, so the card views can be
        // checked without opening MainActivity.
        IssuerCardPagerAdapter2 cards = new IssuerCardPagerAdapter2(RuntimeEnvironment.getApplication(), null);
        // View type 1 creates the holder whose layout has both the e-wallet setup root and main
        // root.
        IssuerCardBase2 card = cards.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 1);
        // With the preferences filled in, a newly created card shows the linked layout.
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.card_dana_main_root).getVisibility());

        PartnerSettingActivity partner = Robolectric.buildActivity(PartnerSettingActivity.class).setup().get();
        SignedInBackEnd.tap(partner.findViewById(R.id.remove_button));
        // Confirms the removal in the dialog the remove button opens; the unbinding then runs off
        // the main thread.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(partner::isFinishing);

        assertEquals("", Preferences.getDanaPublicId());
        assertEquals("", Preferences.getDanaName());
        assertEquals("0", Preferences.getDanaBalance());
        // What the wallet tab sends its cards when it shows again.
        cards.actionForDanaCardView(2000006, 1);
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.card_dana_setup_root).getVisibility());
        assertEquals(View.GONE, card.itemView.findViewById(R.id.card_dana_main_root).getVisibility());
    }

    @Test
    public void unlinkingThatFailsKeepsTheWalletAndClosesTheSpinner() throws Exception {
        Preferences.setDanaPublicId("dana-2001");
        // Closing the servers makes the unbinding request fail.
        backEnd.down();

        PartnerSettingActivity partner = Robolectric.buildActivity(PartnerSettingActivity.class).setup().get();
        SignedInBackEnd.tap(partner.findViewById(R.id.remove_button));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The spinner the unbinding showed is closed again.
        waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // The loading dialog is recognised by its loading_text view; the wait ends once it has
            // been dismissed.
            return latest.findViewById(R.id.loading_text) != null && !latest.isShowing();
        });

        // A failed unbinding keeps the settings screen open and the stored public id unchanged.
        assertFalse(partner.isFinishing());
        assertEquals("dana-2001", Preferences.getDanaPublicId());
    }

    /** The app started as a signed-in user would, on the wallet tab's e-wallet card. */
    private void openEwalletCard() throws Exception {
        // Must come before the activity is built, since startup reads these preferences and device
        // settings.
        SignedInBackEnd.returningUser();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The start's own change to the home tab comes from the presenter's thread.
        waitFor(() -> main.get().getFragment(HomeFragment.class) != null);
        // Opens the wallet tab, whose card pager is created only afterwards; hence the wait that
        // follows.
        main.get().findViewById(R.id.bottomtab_right_click).performClick();
        waitFor(() -> main.get().findViewById(R.id.issuer_card_pager) != null);
        ((ViewPager2) main.get().findViewById(R.id.issuer_card_pager)).setCurrentItem(1, false);
        // dana_id exists only once that page's card has been bound.
        waitFor(() -> main.get().findViewById(R.id.dana_id) != null);
    }

    /**
     * Takes the next activity started from the main screen off Robolectric's record, so each call
     * returns a new one; fails unless it is the web page screen.
     */
    private Intent nextPage() throws InterruptedException {
        waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent page = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        return page;
    }

    /** A page's form sent; returns where the answer sends the web view. */
    private static String submit(HttpUrl action, Map<String, String> fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        fields.forEach(form::add);
        // Redirects are turned off so the answer's Location header comes back to the test instead
        // of being followed.
        OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();
        try (Response answer = browser.newCall(new Request.Builder().url(action).post(form.build()).build()).execute()) {
            // Returns null if the answer has no Location header.
            return answer.header("Location");
        }
    }

    /** The web view asking its client whether the app takes over an address. */
    private static void follow(WebPageActivity web, String url) {
        WebView view = web.findViewById(R.id.web_view);
        // The web view's client is called directly with a request that describes a redirected
        // main-frame GET made without a gesture.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return true; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
    }

    /**
     * Reads from the main screen's current views; the id must belong to a TextView that is
     * present, or the cast or the call fails.
     */
    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }
}
