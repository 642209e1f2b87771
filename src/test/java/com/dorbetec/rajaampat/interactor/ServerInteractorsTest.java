/*
 * Runs the server interactors against StubServers with their sample data, signed in as user 1001.
 * setUp sets the application context and database, starts the servers and points four API client
 * classes at them, clears the response cache, signs in and builds an AppActivity as the factory's
 * context. Each test gets its interactor from Factory and runs its network calls through
 * inBackground, which submits them to a single-thread executor and waits up to 30 seconds. The
 * tests cover promotions, a QR payment followed by history, the update check and replacement of an
 * expired token.
 */
package com.dorbetec.rajaampat.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorbetec.framework.android.base.AppActivity;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.commons.viewmodel.ViewModel;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.common.CacheControlTool;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.datasource.remote.APIClient;
import com.dorbetec.rajaampat.datasource.remote.APIDana;
import com.dorbetec.rajaampat.datasource.remote.APIGalaxyStore;
import com.dorbetec.rajaampat.datasource.remote.APISamsungCard;
import com.dorbetec.rajaampat.model.entity.GalaxyStoreApp;
import com.dorbetec.rajaampat.model.entity.Promotion;
import com.dorbetec.rajaampat.model.viewmodel.TransactionVM;
import com.dorbetec.rajaampat.stubserver.StubServers;
import com.orm.SugarContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The interactors against the local server stand-ins with their sample data (stubs/servers/data),
 * signed in as sample user 1001.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerInteractorsTest {

    /**
     * The same QR content as in DanaQrTest; it must match a merchant in the sample data.
     */
    private static final String KOPI_SENJA_QR =
            "00020101021126570011ID.DANA.WWW0118936009150000004201021500000000000042";

    private StubServers servers;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SamsungPayApplication.setContext(app);
        SugarContext.init(app);
        servers = StubServers.start(new File(StubServers.DEFAULT_DATA))
                .configure(APIClient.class, APIDana.class, APIGalaxyStore.class, APISamsungCard.class);
        // CacheControlTool is a shared instance, so cached responses from an earlier test are
        // cleared before this one signs in.
        CacheControlTool.getInstance().reset();
        // Signs in after the servers are configured and before any interactor is built.
        StubServers.signIn(1001L);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        servers.close();
        SugarContext.terminate();
    }

    @Test
    public void promotionListStoresTheRunningPromotionsOfTheUsersSegments() throws Exception {
        PromotionListInteractor promotions = Factory.build().interactor(activity, PromotionListInteractorImpl.class);

        // Fetches from the server, then reads back what was stored, mapped to ids in the
        // database's order.
        List<Long> ids = inBackground(() -> {
            promotions.getPromotionFromServer();
            return promotions.getPromotionsFromDatabase().stream().map(Promotion::getId).collect(Collectors.toList());
        });

        // 702 is for segment 7 only; 703 has ended and 704 has not started.
        assertEquals(List.of(702L, 701L), ids);
    }

    @Test
    public void qrPaymentTakenOnThePaymentPageShowsInTheHistory() throws Exception {
        Preferences.setDanaPublicId("dana-2001");
        DanaInteractor dana = Factory.build().interactor(activity, DanaInteractorImpl.class);
        TransactionHistoryInteractor history = Factory.build().interactor(activity, TransactionHistoryInteractorImpl.class);

        // qrDana returns the payment page URL as a string; its ref query parameter identifies the
        // payment.
        HttpUrl page = HttpUrl.get(inBackground(() -> dana.qrDana(KOPI_SENJA_QR)));
        // The payment page's form, submitted as the web view would.
        try (Response done = new OkHttpClient().newCall(new Request.Builder().url(page.resolve("/dana/pay"))
                .post(new FormBody.Builder().add("ref", page.queryParameter("ref")).build()).build()).execute()) {
            // done.request() is the last request after OkHttp followed any redirects, so its
            // status parameter shows where the form post ended.
            assertEquals("SUCCESS", done.request().url().queryParameter("status"));
        }
        // Completed transactions of the last 7 days, turned into view models.
        List<TransactionVM> rows = ViewModel.convertToVMList(TransactionVM.class,
                inBackground(() -> history.getTransactionFromServer("Complete", 7)));

        // Newest first: the payment, then the two completed sample rows of the last week.
        assertEquals(3, rows.size());
        assertEquals("Kopi Senja", rows.get(0).getOrderTitle());
        // The amount is a plain digit string with no separators.
        assertEquals("25000", rows.get(0).getTransactionAmount());
    }

    @Test
    public void updateCheckGetsTheNewestReleaseTheDeviceCanInstall() throws Exception {
        UpdateInteractor update = Factory.build().interactor(activity, UpdateInteractorImpl.class);

        // The result is cast because the interactor returns it without that type.
        GalaxyStoreApp app = (GalaxyStoreApp) inBackground(update::getGalaxyApp);

        // The call names SDK 17; the newer sample release needs 29.
        assertEquals("320100000", app.versionCode);
    }

    @Test
    public void expiredTokenIsReplacedAndTheCallRetried() throws Exception {
        // An outdated token is stored first, so the call must go through the token renewal and
        // retry.
        Preferences.setToken("token-1001-old");
        SamsungPayServerInteractor server = Factory.build().interactor(activity, SamsungPayServerInteractorImpl.class);

        assertTrue(inBackground(() -> server.sendFCMToken("fcm-token-1001")));
        // Passes only when the interactor stored a new token in place of the old one.
        assertNotEquals("token-1001-old", Preferences.getToken());
    }

    /**
     * Runs the call on a fresh single-thread executor; get() rethrows its failure wrapped in an
     * ExecutionException, or throws a TimeoutException after 30 seconds.
     */
    private static <V> V inBackground(Callable<V> call) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(call).get(30, TimeUnit.SECONDS);
        } finally {
            executor.shutdown();
        }
    }
}
