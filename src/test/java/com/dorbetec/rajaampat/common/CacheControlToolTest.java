package com.dorbetec.rajaampat.common;

import static org.junit.Assert.assertEquals;

import com.dorbetec.framework.android.base.AppActivity;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.interactor.PromotionListInteractor;
import com.dorbetec.rajaampat.interactor.PromotionListInteractorImpl;
import com.dorbetec.rajaampat.model.entity.CacheControl;
import com.dorbetec.rajaampat.model.entity.Promotion;
import com.dorbetec.rajaampat.view.activity.SignedInBackEnd;
import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The back end's cache entries (X-Cache-Control) that the app keeps in its database, reloads when
 * it starts (SamsungPayApplication.onCreate) and sends back with each request.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheControlToolTest {

    @Test
    public void listTheBackEndSaysIsUnchangedKeepsTheStoredCopy() throws Exception {
        try (SignedInBackEnd backEnd = new SignedInBackEnd()) {
            AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            PromotionListInteractor promotions = Factory.build().interactor(activity, PromotionListInteractorImpl.class);
            inBackground(promotions::getPromotionFromServer);
            // The back end's copy changes without a newer update date, so its entry still matches.
            backEnd.change(data -> SignedInBackEnd.byId(data.getAsJsonArray("promotions"), 702)
                    .addProperty("title", "Free transfers"));

            restart();
            inBackground(promotions::getPromotionFromServer);
            assertEquals("Card holders: free transfers", SugarRecord.findById(Promotion.class, 702L).getTitle());

            // Without the stored entry the list comes again.
            SugarRecord.deleteAll(CacheControl.class);
            restart();
            inBackground(promotions::getPromotionFromServer);
            assertEquals("Free transfers", SugarRecord.findById(Promotion.class, 702L).getTitle());
        }
    }

    /** What a new process holds: the entries in the database. */
    private static void restart() {
        CacheControlTool.getInstance().reset();
        CacheControlTool.getInstance().init();
    }

    private static void inBackground(Runnable call) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            executor.submit(call).get(30, TimeUnit.SECONDS);
        } finally {
            executor.shutdown();
        }
    }
}
