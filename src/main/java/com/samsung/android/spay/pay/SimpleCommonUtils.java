/*
 * Static helpers that read display size, navigation bar height, running services, lock state and
 * view hit-testing from a Context or View. The size helpers ignore orientation: getScreenSize and
 * getRealScreenHeight/Width report the shorter side as width and the longer side as height.
 * getHeightNaviBar falls back to the gap between the real display length and the app-visible
 * length from getScreenSize.
 */
package com.samsung.android.spay.pay;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.core.util.Pair;

import com.samsung.android.spay.pay.fwInterface.SamsungAPI;

import java.util.List;

public class SimpleCommonUtils {

    /**
     * Returns 0 when the feature flag is off. Otherwise it prefers the platform dimension
     * resource. Only if that lookup fails does it subtract the app-visible long side from the real
     * long side, e.g. real 2400 and visible 2274 gives 126. A zero or negative gap also yields 0.
     */
    public static int getHeightNaviBar(Context context) {

        boolean isIncludeNavBar = HintFeature.getInstance(context).SUPPORT_SAMSUNG_SOFT_NAVI_BAR;

        if (isIncludeNavBar) {
            final Resources resources = context.getResources();
            final String navigation_bar_height = "navigation_bar_height";
            final String dimen = "dimen";
            final String android = "android";
            // getIdentifier returns 0 when no such resource exists, so resourceId > 0 marks the
            // found case.
            int resourceId = resources.getIdentifier(navigation_bar_height, dimen, android);
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }

            Pair<Integer, Integer> screenSize = getScreenSize(context);
            Point point = new Point();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealSize(point);

            int maxPoint = point.x > point.y ? point.x : point.y;
            if (maxPoint > screenSize.second) {
                return (maxPoint - screenSize.second);
            }

        }

        return 0;
    }

    /**
     * The Pair is (shorter, longer) of the app-visible metrics, so rotating 1080x2274 to 2274x1080
     * still gives (1080, 2274).
     */
    public static Pair<Integer, Integer> getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        int max = displayMetrics.widthPixels > displayMetrics.heightPixels ?
                displayMetrics.widthPixels : displayMetrics.heightPixels;
        int min = displayMetrics.widthPixels > displayMetrics.heightPixels ?
                displayMetrics.heightPixels : displayMetrics.widthPixels;

        return Pair.create(min, max);
    }


    /**
     * Matches serviceName against the class name of each running service component, skipping null
     * entries and entries without a component. Integer.MAX_VALUE asks for the list without a
     * practical cap.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {

        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService
                        (Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo service : serviceList) {
            if (service != null) {
                if (service.service != null) {
                    if (serviceName.equals(service.service.getClassName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Uses the full physical size from getRealSize, so unlike getScreenSize it includes system
     * bars; the longer side is returned whatever the orientation.
     */
    public static int getRealScreenHeight(Context context) {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealSize(point);

        return point.x > point.y ? point.x : point.y;
    }

    /**
     * Counterpart of getRealScreenHeight that returns the shorter real side.
     */
    public static int getRealScreenWidth(Context context) {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealSize(point);

        return point.x < point.y ? point.x : point.y;
    }

    /**
     * True if any of the three lock checks is on for the calling user; the checks run in order and
     * stop at the first true one.
     */
    public static boolean isExtraLocked(Context context) {
        int userId = SamsungAPI.getManager(context).UserHandle_myUserId();

        return SamsungAPI.getManager(context).LockPatternUtil_isFMMLockEnabled(context, userId) ||
                SamsungAPI.getManager(context).LockPatternUtil_isCarrierLockPlusEnabled(context, userId) ||
                SamsungAPI.getManager(context).LockPatternUtil_isRMMLockEnabled(context, userId);
    }


    /**
     * Hit-tests against translationX/Y as the view's origin, not its left/top, so the touch point
     * must be in the same coordinate space as those translations. Both edges are inclusive: on a
     * 100-wide view at translation 0, touchX 100 counts as inside. A null view is never hit.
     */
    public static boolean touchInsideView(View targetView, float touchX, float touchY) {

        if (targetView == null) {
            return false;
        }

        float viewX = targetView.getTranslationX();
        float viewY = targetView.getTranslationY();
        int viewWidth = targetView.getWidth();
        int viewHeight = targetView.getHeight();

        return ((touchX >= viewX && touchX <= (viewX + viewWidth))
                && (touchY >= viewY && touchY <= (viewY + viewHeight))
        );
    }
}
