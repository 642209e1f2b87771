package com.dorbetec.framework.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.framework.android.annotation.Main;
import com.dorbetec.framework.android.base.AppActivity;
import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Interactor;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.framework.android.base.Router;
import com.dorbetec.framework.android.commons.adapter.Adapter;
import com.dorbetec.framework.android.commons.adapter.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    @Main
    public interface CountView {
        void showCount(Integer count);
    }

    @Background
    public interface CountPresenter {
        void count();
    }

    @Background
    public interface CountInteractor {
        int next();
    }

    public static class CountActivity extends AppActivity implements CountView {
        Integer shown;
        Thread shownOn;

        @Override
        public void showCount(Integer count) {
            shown = count;
            shownOn = Thread.currentThread();
        }
    }

    public static class CountInteractorImpl extends Interactor implements CountInteractor {
        private int value;

        public CountInteractorImpl(AppBase appBase) {
            super(appBase);
        }

        @Override
        public int next() {
            return ++value;
        }
    }

    public static class CountPresenterImpl extends Presenter<CountView> implements CountPresenter {
        static volatile Thread workedOn;
        private final CountInteractor interactor;

        public CountPresenterImpl(AppBase appBase, CountView view) {
            super(appBase, view);
            interactor = Factory.build().interactor(appBase, CountInteractorImpl.class);
        }

        @Override
        public void count() {
            workedOn = Thread.currentThread();
            getView().showCount(interactor.next());
        }
    }

    @Main
    public interface CountRouter {
        void openAgain();
    }

    public static class CountRouterImpl extends Router implements CountRouter {
        public CountRouterImpl(AppBase appBase) {
            super(appBase);
        }

        @Override
        public void openAgain() {
            getRouterAction().startActivity(generateActivityIntent(getAppBase().getBaseContext(), CountActivity.class.getName()));
        }
    }

    @Test
    public void presenterWorksInBackgroundAndAnswersTheViewOnMain() throws Exception {
        CountActivity activity = Robolectric.buildActivity(CountActivity.class).setup().get();
        CountPresenter presenter = Factory.build().presenter(activity, CountPresenterImpl.class);

        presenter.count();
        long end = System.currentTimeMillis() + 5000;
        while (activity.shown == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(Integer.valueOf(1), activity.shown);
        assertEquals(Looper.getMainLooper().getThread(), activity.shownOn);
        assertNotEquals(Looper.getMainLooper().getThread(), CountPresenterImpl.workedOn);
    }

    @Test
    public void interactorRefusesTheMainThreadAndServesOthers() throws Exception {
        CountActivity activity = Robolectric.buildActivity(CountActivity.class).setup().get();
        CountInteractor interactor = Factory.build().interactor(activity, CountInteractorImpl.class);
        try {
            interactor.next();
            fail("a call on the main thread must be refused");
        } catch (UndeclaredThrowableException e) {
            assertTrue(e.getCause().getMessage().contains("must called on background thread"));
        }
        AtomicReference<Integer> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        new Thread(() -> {
            result.set(interactor.next());
            done.countDown();
        }).start();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Integer.valueOf(1), result.get());
    }

    @Test
    public void routerStartsTheActivity() {
        CountActivity activity = Robolectric.buildActivity(CountActivity.class).setup().get();
        CountRouter router = Factory.build().router(activity, CountRouterImpl.class);
        router.openAgain();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CountActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void adapterInflatesItsLoadMoreRow() {
        CountActivity activity = Robolectric.buildActivity(CountActivity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        Adapter<String> adapter = new Adapter<String>(activity) {
            @Override
            public void onBindItemViewHolder(ViewHolder holder, int position) {
            }

            @Override
            public RecyclerView.ViewHolder onCreateItemViewHolder(android.content.Context context, ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new FrameLayout(context)) { };
            }

            @Override
            public int onIndexItemViewType(int position) {
                return 0;
            }
        };
        adapter.setRecyclerView(recyclerView);
        adapter.setDataList(Arrays.asList("item", null));
        RecyclerView.ViewHolder footer = adapter.onCreateViewHolder(recyclerView, adapter.getItemViewType(1));
        assertTrue(footer instanceof Adapter.LoadMoreHolder);
        assertTrue(((ViewGroup) footer.itemView).getChildAt(0) instanceof ProgressBar);
    }
}
