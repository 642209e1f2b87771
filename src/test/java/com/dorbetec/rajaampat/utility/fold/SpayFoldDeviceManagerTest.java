/*
 * Drives the fold detector end to end under Robolectric. A manager is built on a live activity
 * with a main-thread handler, and its status callback collects every reported status into a list.
 * A half-opened horizontal folding feature is then pushed through the window backend bound to that
 * activity. After the main looper drains, the last reported status must be the flexible horizontal
 * one, and Preferences must hold that same value.
 */
package com.dorbetec.rajaampat.utility.fold;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import androidx.window.DisplayFeature;
import androidx.window.ExtensionWindowBackend;
import androidx.window.FoldingFeature;
import androidx.window.WindowLayoutInfo;

import com.dorbetec.library.android.standard.ApplicationBase;
import com.dorbetec.rajaampat.datasource.local.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationBase.class)
public class SpayFoldDeviceManagerTest {

    @Test
    public void halfOpenedHorizontalFoldIsSavedAndReportedAsFlexHorizontal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<SpayFoldDeviceManager.FoldStatus> reported = new ArrayList<>();
        // The handler is bound to the main looper, so work the manager posts through it runs only
        // when that looper is idled below.
        SpayFoldDeviceManager manager = new SpayFoldDeviceManager(activity, new Handler(Looper.getMainLooper()));
        manager.setSpayIsFoldAbleCallback(reported::add);
        manager.registerLayoutChangeCallback();

        // The device's window extension reports a fold 1 px tall across the window, half opened.
        List<DisplayFeature> features = Collections.singletonList(
                new FoldingFeature(new Rect(0, 1000, 1080, 1001), FoldingFeature.State.HALF_OPENED));
        ExtensionWindowBackend.getInstance(activity).onWindowLayoutChanged(activity, new WindowLayoutInfo(features));
        // Delivery is queued on the main looper; without idling, the list could still be empty and
        // reading its last entry would throw.
        shadowOf(Looper.getMainLooper()).idle();

        // Earlier entries are ignored; only the status reported after the fold event is checked.
        SpayFoldDeviceManager.FoldStatus last = reported.get(reported.size() - 1);
        assertEquals(SpayFoldDeviceManager.FoldStatus.FLEX_HORIZONTAL_FOLDING_FEATURE, last);
        assertEquals(last, Preferences.getFoldScreenStatus());
    }
}
