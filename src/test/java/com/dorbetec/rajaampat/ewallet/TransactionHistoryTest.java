/*
 * Robolectric tests of TransactionHistoryActivity and TransactionDetailActivity for linked account
 * "dana-2001". setUp stores the account id and name, builds the list and waits until it shows
 * rows. rows() lays the RecyclerView out again on every call, so its children match the latest
 * adapter data, then reads the merchant name of each row. filter() opens the filter dialog, checks
 * one status and one period radio button and confirms. The detail test builds the detail activity
 * itself from the intent the list started, then checks its fields and the copy action.
 */
package com.dorbetec.rajaampat.ewallet;

import static com.dorbetec.rajaampat.view.activity.SignedInBackEnd.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.view.activity.SignedInBackEnd;
import com.dorbetec.rajaampat.view.activity.TransactionDetailActivity;
import com.dorbetec.rajaampat.view.activity.TransactionHistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The linked account's history (stand-in account dana-2001: rows 2, 3 and 40 days old). */
@RunWith(RobolectricTestRunner.class)
public class TransactionHistoryTest {

    private SignedInBackEnd backEnd;
    private TransactionHistoryActivity history;

    @Before
    public void setUp() throws Exception {
        backEnd = new SignedInBackEnd();
        Preferences.setDanaPublicId("dana-2001");
        // This is the value the detail screen shows in its account field, checked in
        // detailShowsTheChosenTransaction.
        Preferences.setDanaName("Sari Wulandari");
        history = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
        // Rows arrive after a server call, so setUp waits until the first ones are bound.
        waitFor(() -> !rows().isEmpty());
    }

    @After
    public void tearDown() throws Exception {
        backEnd.close();
    }

    @Test
    public void listsTheLastSevenDaysNewestFirst() {
        // The default filter keeps only the rows of the last seven days: the 2- and 3-day-old
        // rows, not the 40-day-old one.
        assertEquals(Arrays.asList("Kopi Senja", "Top Up"), rows());
    }

    @Test
    public void filterNarrowsByStatusAndPeriod() throws Exception {
        // Failed status over 90 days leaves one row, the failed one within range.
        filter(R.id.status_failed, R.id.period_90);
        waitFor(() -> rows().size() == 1);
        assertEquals("Toko Buku Pena", rows().get(0));

        // The same status over 7 days leaves no rows, and the empty-state text must then be
        // visible.
        filter(R.id.status_failed, R.id.period_7);
        waitFor(() -> rows().isEmpty());
        assertEquals(View.VISIBLE, history.findViewById(R.id.no_transaction_tv).getVisibility());
    }

    @Test
    public void detailShowsTheChosenTransaction() throws Exception {
        // A row's index in rows() equals its adapter position only because all rows fit in the
        // 1920-pixel layout, with nothing scrolled.
        SignedInBackEnd.tap(list().findViewHolderForAdapterPosition(rows().indexOf("Kopi Senja")).itemView);
        waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);
        Intent intent = shadowOf(history).getNextStartedActivity();
        // Robolectric records started activities but does not launch them, so the detail screen is
        // built from the recorded intent.
        TransactionDetailActivity detail = Robolectric.buildActivity(TransactionDetailActivity.class, intent).setup().get();

        assertEquals("Kopi Senja", text(detail, R.id.transaction_detail_merchant_name));
        assertEquals("T-2001-2", text(detail, R.id.transaction_detail_transaction_id));
        assertEquals("M-KOPI-0042", text(detail, R.id.transaction_detail_merchant_id));
        assertEquals("Sari Wulandari", text(detail, R.id.transaction_detail_dana_id));
        assertEquals("Complete", text(detail, R.id.transaction_detail_status));
        // The pattern accepts an optional whitespace after "Rp" and a dot as thousands separator,
        // so both "Rp50.000" and "Rp 50.000" pass.
        assertTrue(text(detail, R.id.transaction_detail_total_payment).matches("Rp\\s?50\\.000"));

        // The copy icon puts the transaction id on the clipboard; the wait covers it arriving
        // later.
        SignedInBackEnd.tap(detail.findViewById(R.id.iv_copy));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor(() -> clipboard.hasPrimaryClip());
        assertEquals("T-2001-2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private void filter(int status, int period) {
        SignedInBackEnd.tap(history.findViewById(R.id.iv_filter));
        // The dialog the tap just opened; the cast expects an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(status)).setChecked(true);
        ((RadioButton) dialog.findViewById(period)).setChecked(true);
        // The positive button applies both checked choices.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private RecyclerView list() {
        RecyclerView list = history.findViewById(R.id.transaction_history_list);
        // Measured and laid out by hand at 1080 by 1920 on each call; without this the
        // RecyclerView can report no children in a test run.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The merchant names the list shows, top to bottom. */
    private List<String> rows() {
        RecyclerView list = list();
        List<String> titles = new ArrayList<>();
        // Only attached children are read, which covers every row as long as all rows fit on
        // screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.merchant_name)).getText().toString());
        }
        return titles;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
