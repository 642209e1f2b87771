package com.samsung.android.spay.pay;

import android.content.Context;
import android.os.SystemClock;

import com.samsung.android.spay.pay.util.SimpleLogUtil;

/**
 * Hooks of the internal build for HintService: the handle's alpha and its listener, hint creation
 * and performance events, the default-home-page-only option and the card count of the dump.
 */
public class HintInternalCallback {
    private static final String TAG = "Hint_InternalCallback";
    /**
     * The handle's alpha: HintService's default, as nothing here changes it.
     */
    private static final float HANDLER_ALPHA = .25f;

    public interface HandlerAlphaListener {
        void onHandlerAlphaChanged(float alpha);
    }

    public static float getHandlerAlpha() {
        return HANDLER_ALPHA;
    }

    /**
     * The alpha never changes here, so the listener is never called.
     */
    public static void setHandlerAlphaListener(HandlerAlphaListener listener) {
    }

    public static void onHintCreated(Context context, int hintType) {
        SimpleLogUtil.i(TAG, "hint created, type : " + hintType);
    }

    /**
     * Logs a timed step of a launch (100 touch down, 101 swipe up, 102 launch by intent,
     * 103 activity start, 104 launch completed).
     */
    public static void onPerformanceEvtReceived(int event, boolean isUserLock) {
        SimpleLogUtil.i(TAG, "performance event : " + event + " , lock : " + isUserLock
                + " , uptime : " + SystemClock.uptimeMillis());
    }

    /**
     * Whether the handle shows only on the default home page in side-and-bottom gesture navigation:
     * no, it shows on every home page.
     */
    public static boolean isVisibleDefaultHomeOnly() {
        return false;
    }

    public static int onResponseCardCount(Context context) {
        return HintViewController.getFocusCard(context) != null ? 1 : 0;
    }
}
