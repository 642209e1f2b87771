/*
 * Checks that a refresh re-reads the message list from the backend. The activity first shows three
 * messages. The test then edits the backend data: 502 is marked deleted, and 506 is added as a
 * copy of 501 with a new title and a publish time one minute ago. It calls the refresh handler
 * directly. Once the swipe indicator stops, the list must read 506, 503, 501.
 */
package com.dorbetec.rajaampat.view.activity;

import static com.dorbetec.rajaampat.view.activity.SignedInBackEnd.byId;
import static com.dorbetec.rajaampat.view.activity.SignedInBackEnd.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.model.viewmodel.MessageVM;
import com.dorbetec.rajaampat.view.adapter.MessageListAdapter;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    private SignedInBackEnd backEnd;

    @Before
    public void setUp() throws Exception {
        backEnd = new SignedInBackEnd();
    }

    @After
    public void tearDown() throws Exception {
        backEnd.close();
    }

    /**
     * Returns message ids in adapter order; with no adapter yet, the list is empty, so the size
     * check keeps waiting instead of throwing.
     */
    private static List<Long> shown(MessageListActivity activity) {
        MessageListAdapter adapter = (MessageListAdapter) ((RecyclerView) activity.findViewById(R.id.messageList)).getAdapter();
        List<Long> ids = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            MessageVM message = adapter.getItemObject(i);
            ids.add(message.getMessageId());
        }
        return ids;
    }

    @Test
    public void refreshDropsDeletedMessageAndPicksUpNewOne() throws Exception {
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();

        // User 1001's segments: 504 is deleted and 505 not yet published; newest first.
        waitFor(() -> shown(activity).size() == 3);
        assertEquals(List.of(503L, 502L, 501L), shown(activity));

        long now = System.currentTimeMillis();
        // The data is looked up and edited in place by id through byId on the messages array.
        backEnd.change(data -> {
            JsonObject deleted = byId(data.getAsJsonArray("messages"), 502);
            deleted.addProperty("is_delete", true);
            deleted.addProperty("updated_date", now);
            // deepCopy leaves 501 unchanged while the copy gets its own id, title and dates.
            JsonObject added = byId(data.getAsJsonArray("messages"), 501).deepCopy();
            added.addProperty("id", 506);
            added.addProperty("title", "Just published");
            // Published a minute before now, so 506 is already visible and, as the newest message,
            // sorts first.
            added.addProperty("published_date", now - 60_000);
            added.addProperty("updated_date", now - 60_000);
            data.getAsJsonArray("messages").add(added);
        });
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
        // Set by hand because onRefresh is called directly instead of through a swipe; the wait
        // below ends when refreshing turns false again.
        swipe.setRefreshing(true);
        activity.onRefresh();

        waitFor(() -> !swipe.isRefreshing());
        assertEquals(List.of(506L, 503L, 501L), shown(activity));
    }
}
