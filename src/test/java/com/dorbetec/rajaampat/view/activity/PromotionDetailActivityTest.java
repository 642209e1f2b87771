/*
 * Checks PromotionDetailActivity against the back end that SignedInBackEnd serves, created before
 * each test and closed after it. The test opens promotion 701 by id and waits until both the
 * period text and the banner bitmap have arrived. It compares the period with text built by the
 * same date pattern. It then clicks share and unwraps the chooser to read the send intent's text
 * and image stream.
 */
package com.dorbetec.rajaampat.view.activity;

import static com.dorbetec.rajaampat.view.activity.SignedInBackEnd.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetec.rajaampat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PromotionDetailActivityTest {

    private SignedInBackEnd backEnd;

    @Before
    public void setUp() throws Exception {
        backEnd = new SignedInBackEnd();
    }

    @After
    public void tearDown() throws Exception {
        backEnd.close();
    }

    @Test
    public void showsPeriodAndSharesBannerWithTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionDetailActivity.class)
                .putExtra("notificationID", 701L);
        PromotionDetailActivity activity = Robolectric.buildActivity(PromotionDetailActivity.class, intent).setup().get();
        TextView period = activity.findViewById(R.id.promotion_detail_period_date);
        ImageView banner = activity.findViewById(R.id.promotion_banner);

        // Promotion 701 runs from 1 January 2026 to 1 January 2100 (the stand-in's sample data).
        SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy");
        // Both views fill asynchronously, so waiting on only one would let the other assertion
        // race; the banner counts as loaded only once its drawable is a BitmapDrawable.
        waitFor(() -> period.getText().length() > 0 && banner.getDrawable() instanceof BitmapDrawable);
        // The expected text is the start and end dates, each formatted as day, short month and
        // four-digit year, joined by " - ".
        assertEquals(day.format(new Date(1767225600000L)) + " - " + day.format(new Date(4102444800000L)),
                period.getText().toString());

        activity.findViewById(R.id.shareButton).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent as its EXTRA_INTENT, so the send action and
        // its extras are read from that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Cashback 10%", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The banner reaches the share as a content URI, not as the web URL it was loaded from.
        assertEquals("content://com.samsung.android.rajaampat/shared/image.png", image.toString());
    }
}
