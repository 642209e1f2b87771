/*
 * Runs HintService under Robolectric and checks the handle view it adds to the window manager.
 * Most tests call start, which sets the application context, creates and starts the service,
 * drains every looper and takes the single added view as the handle, and stop destroys the service
 * after each test. Keyguard, home-app and running-task state comes from Robolectric shadows set
 * before start, and touches are synthetic MotionEvents sent to the handle. The landscape test
 * builds and starts the service itself with a swipe-up intent.
 */
package com.samsung.android.spay.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorbetec.rajaampat.SamsungPayApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HintServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<HintService> service;
    private View handle;

    private void start() {
        // As SamsungPayApplication.onCreate does: HintViewController reads the context from there.
        SamsungPayApplication.setContext(app);
        // startCommand(0, 1) means no flags and start id 1.
        service = Robolectric.buildService(HintService.class, new Intent()).create().startCommand(0, 1);
        // Drained first so that work the service posted on any looper has run before the window's
        // views are read.
        idle();
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(WindowManager.class));
        List<View> views = windowManager.getViews();
        // Exactly one view must be added, and that view is the handle.
        assertEquals(1, views.size());
        handle = views.get(0);
    }

    @After
    public void stop() {
        // Null when a test failed before building the service, so there is nothing to destroy.
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * Ten rounds because idling one looper can post work to another, so work handed between
     * loopers has several passes to settle; loopers whose threads have ended are skipped.
     */
    private static void idle() {
        for (int i = 0; i < 10; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, x is the handle's centre, y is used as given, and
        // the meta state is 0.
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, action, handle.getWidth() / 2f, y, 0));
    }

    @Test
    public void handleShowsWithFocusedCardOnLockScreen() {
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        start();

        assertEquals(View.VISIBLE, handle.getVisibility());
        ViewGroup card = handle.findViewById(R.id.simple_hint_container);
        assertEquals(1, card.getChildCount());
    }

    @Test
    public void swipeUpOpensWalletTab() {
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        start();
        // The gesture starts 5 pixels above the screen bottom and ends at half height; for a
        // 1920-pixel screen, down is at 1915 and move and up are at 960.
        int bottom = SimpleCommonUtils.getRealScreenHeight(app);
        touch(MotionEvent.ACTION_DOWN, bottom - 5);
        touch(MotionEvent.ACTION_MOVE, bottom / 2f);
        touch(MotionEvent.ACTION_UP, bottom / 2f);
        // Advances the main looper one second so delayed work from the gesture runs, then drains
        // every looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dorbetec.rajaampat.view.activity.mainActivity.MainActivity", started.getComponent().getClassName());
        // tab_dest defaults to 0 here, so a missing extra fails the assertion.
        assertEquals(com.dorbetec.rajaampat.R.id.menu_wallet, started.getIntExtra("tab_dest", 0));
    }

    @Test
    @Config(qualifiers = "land")
    public void swipeUpsWhileThePayScreenOpensStartItOnce() {
        // In landscape the handle is not drawn, so a swipe-up request starts the pay screen at once.
        SamsungPayApplication.setContext(app);
        Intent swipeUp = new Intent("com.samsung.android.spay.swipeup");
        service = Robolectric.buildService(HintService.class, swipeUp).create().startCommand(0, 1);
        // A second request with start id 2, sent while the first is still being handled.
        service.withIntent(swipeUp).startCommand(0, 2);
        idle();

        assertEquals("com.dorbetec.rajaampat.view.activity.mainActivity.MainActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Only one activity start may be queued; null means the second request started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void handleShowsOverHomeAppOnlyWithHomeSwitchOn() {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        home.activityInfo.name = "Home";
        // The home intent now resolves to this package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.example.home", "Home");
        // The top running task is that home activity.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        start();
        assertEquals(View.GONE, handle.getVisibility());

        // commit writes synchronously, so the switch is on before the broadcast is sent.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("switch_home_screen", true).commit();
        // The broadcast is delivered on the next idle, after which the handle must be visible.
        app.sendBroadcast(new Intent("com.samsung.systemui.statusbar.COLLAPSED"));
        idle();
        assertEquals(View.VISIBLE, handle.getVisibility());
    }
}
