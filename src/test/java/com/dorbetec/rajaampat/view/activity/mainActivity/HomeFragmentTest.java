/*
 * Checks, under Robolectric, what the main screen's home tab shows a returning signed-in user: the
 * message slider, the promotion slider and the user name. Each test opens a fresh SignedInBackEnd
 * in setUp and closes it in tearDown. It builds MainActivity, waits for HomeFragment to attach,
 * then polls the view tree with texts until the sliders hold the expected pages. The second test
 * empties the messages before the screen starts and puts them back before a pause and resume, so
 * the three messages can only come from a read made after the resume.
 */
package com.dorbetec.rajaampat.view.activity.mainActivity;

import static com.dorbetec.rajaampat.view.activity.SignedInBackEnd.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.view.activity.SignedInBackEnd;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private SignedInBackEnd backEnd;

    @Before
    public void setUp() throws Exception {
        backEnd = new SignedInBackEnd();
        SignedInBackEnd.returningUser();
    }

    @After
    public void tearDown() throws Exception {
        backEnd.close();
    }

    /** The texts of the views with this id under the view, in layout order. */
    private static List<String> texts(View view, int id) {
        // Walks the tree depth first, parent before children and children by index, so a pager
        // with three attached pages gives three strings in child order. A view that has the id but
        // is not a TextView throws ClassCastException.
        List<String> found = new ArrayList<>();
        if (view.getId() == id) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }

    @Test
    public void showsTheUsersMessagesAndPromotions() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment attaches later than setup returns, so the test polls for it instead of
        // reading it at once.
        waitFor(() -> main.getFragment(HomeFragment.class) != null);
        View home = main.getFragment(HomeFragment.class).getView();
        // The sliders build only the pages on screen or beside it, and move on a timer.
        ((ViewPager) home.findViewById(R.id.message_pager)).setOffscreenPageLimit(3);
        ((ViewPager2) home.findViewById(R.id.promotion_pager)).setOffscreenPageLimit(3);

        // User 1001 is in segment 7: message 503 and promotion 702 are for that segment only.
        waitFor(() -> texts(home.findViewById(R.id.message_pager), R.id.tv_message_card_body).size() == 3
                && texts(home.findViewById(R.id.promotion_pager), R.id.promotion_body).size() == 2);
        // The texts come back in the pager's child order, so this list fixes both which pages
        // exist and how they are laid out.
        assertEquals(List.of("Your card is ready", "Top up from the app", "Welcome"),
                texts(home.findViewById(R.id.message_pager), R.id.tv_message_card_body));
        assertEquals(List.of("Card holders: free transfers", "Cashback 10%"),
                texts(home.findViewById(R.id.promotion_pager), R.id.promotion_body));
        assertEquals("Ana", ((TextView) home.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void messagesArrivingAfterAnEmptyStartAreShown() throws Exception {
        JsonArray messages = new JsonArray();
        backEnd.change(data -> {
            // remove returns the old array, and getAsJsonArray throws if the data had no array
            // there. The items go into a captured array because the lambda cannot reassign a
            // local.
            messages.addAll(data.remove("messages").getAsJsonArray());
            // An empty array keeps the key present, so the first read sees no messages rather than
            // a missing field.
            data.add("messages", new JsonArray());
        });
        // The controller is kept, unlike in the first test, because this test pauses and resumes
        // the screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> main.get().getFragment(HomeFragment.class) != null);
        // Lets the first, empty read end before the data changes; otherwise it could already see
        // the restored messages and the test would prove nothing about a later read.
        SignedInBackEnd.waitForAppThreads();
        View home = main.get().getFragment(HomeFragment.class).getView();
        ((ViewPager) home.findViewById(R.id.message_pager)).setOffscreenPageLimit(3);

        backEnd.change(data -> data.add("messages", messages));
        main.pause().resume();
        waitFor(() -> texts(home.findViewById(R.id.message_pager), R.id.tv_message_card_body).size() == 3);
    }
}
