/*
 * Started service that turns a cover-screen swipe-up intent into an activity launch on the display
 * with id 1. onStartCommand filters on the action and requires a built-in-category display with
 * that id. It skips the launch while any extra lock is active and picks the launch intent from
 * HintViewController according to the screen-off extra. It then starts that intent with
 * ActivityOptions pinned to display 1. Binding is refused, so work arrives only through start
 * requests.
 */
package com.samsung.android.spay.pay;

import static com.samsung.android.spay.pay.SimpleConstants.SimplePayService.ACTION_COVER_SCREEN_SWIPE_UP;
import static com.samsung.android.spay.pay.SimpleConstants.SimplePayService.EXTRA_IS_FROM_COVER_BLACK_SCREEN;

import android.app.ActivityOptions;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Display;

import com.samsung.android.spay.pay.util.SimpleLogUtil;

public class SimpleCoverService extends Service {

    private static final String TAG = SimpleCoverService.class.getSimpleName();

    private static final String KEY_LAUNCH_DISPLAY_ID = "android.activity.launchDisplayId";
    private static final String DISPLAY_CATEGORY_BUILTIN =
            "com.samsung.android.hardware.display.category.BUILTIN";
    /**
     * Serves both as the display id searched for in isCoverDisplay and as the launch display
     * handed to ActivityOptions.
     */
    private static final int EXTRA_BUILT_IN_DISPLAY = 1;

    @Override
    public void onCreate() {
        super.onCreate();

        SimpleLogUtil.v(TAG, "Created Service.");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is used without a null check; START_NOT_STICKY below means the system does
        // not restart the service with a null intent after killing it.
        if (ACTION_COVER_SCREEN_SWIPE_UP.equals(intent.getAction())) {
            if (isCoverDisplay()) {

                if (!isBlockCase()) {
                    Intent startIntent;
                    if (intent.getBooleanExtra(EXTRA_IS_FROM_COVER_BLACK_SCREEN, false)) {
                        SimpleLogUtil.i(TAG, "coverscreen swipe up from screen off");
                        startIntent = HintViewController
                                .getLaunchActivityIntent(HintViewController.HINT_TYPE_FROM_COVERSCREEN_SCREENOFF);
                    } else {
                        startIntent = HintViewController
                                .getLaunchActivityIntent(HintViewController.HINT_TYPE_FROM_COVERSCREEN);
                    }

                    // getLaunchActivityIntent can return null, which is logged as condition 1 and
                    // launches nothing.
                    if (startIntent != null) {
                        ActivityOptions options = ActivityOptions.makeBasic();
                        options.setLaunchDisplayId(EXTRA_BUILT_IN_DISPLAY);
                        Bundle optionBundle = options.toBundle();

                        SimpleLogUtil.i(TAG, "launch swipe up from coverscreen");
                        // A failed launch is only logged, so onStartCommand still returns
                        // normally.
                        try {
                            startActivity(startIntent, optionBundle);
                        } catch (Exception e) {
                            SimpleLogUtil.e(TAG, "fail to launch swipe up from coverscreen : " + e.toString());
                        }
                    } else {
                        SimpleLogUtil.w(TAG, "cannot launch swipe up from coverscreen - condition 1");
                    }
                }
            } else {
                SimpleLogUtil.w(TAG, "cannot launch swipe up from coverscreen - condition 2");
            }
        }
        // No restart after process death, so a swipe that was not handled is not replayed.
        return START_NOT_STICKY;
    }

    /**
     * Wraps SimpleCommonUtils.isExtraLocked with a log line; when it returns true, onStartCommand
     * drops the swipe without logging anything further.
     */
    private boolean isBlockCase() {
        boolean isExtraLocked = SimpleCommonUtils.isExtraLocked(getApplicationContext());
        if (isExtraLocked) {
            SimpleLogUtil.i(TAG, "extra locked - blocked");
        }

        return isExtraLocked;
    }

    /**
     * True when the built-in display category contains a display whose id is 1; it does not check
     * which display the swipe came from.
     */
    private boolean isCoverDisplay() {
        DisplayManager dm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays = dm.getDisplays(DISPLAY_CATEGORY_BUILTIN);
        Display display = null;
        for (Display d : displays) {
            if (d.getDisplayId() == EXTRA_BUILT_IN_DISPLAY) {
                display = d;
                break;
            }
        }

        return display != null;
    }
}
