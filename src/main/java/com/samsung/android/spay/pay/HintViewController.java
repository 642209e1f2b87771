/*
 * Supplies hint-card behavior through static hooks: a fixed feature table, hint-type constants,
 * the intent to launch for each hint type, an analytics event before launch, and card placement.
 * Most hooks return constants or do nothing, so callers get fixed answers such as the pay hint as
 * the default type, dark mode supported, and every card pair comparing equal. Of the hooks, only
 * hasFeature and getLaunchActivityIntent branch on their argument. getCardTopMargin centers the
 * card vertically from the screen height and a dimension resource.
 */
package com.samsung.android.spay.pay;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

public class HintViewController {
    private static final String TAG = "HintViewController";

    /**
     * Hint-type codes passed to the hooks below; getLaunchActivityIntent builds intents only for
     * the screen-off, intro and pay types.
     */
    public static final int HINT_TYPE_INTRO_HINT = 100;
    public static final int HINT_TYPE_PAY_HINT = 200;
    public static final int HINT_TYPE_FROM_SCREENOFF = 300;
    public static final int HINT_TYPE_FROM_COVERSCREEN = 400;
    public static final int HINT_TYPE_FROM_SIDEKEY = 500;
    public static final int HINT_TYPE_FROM_COVERSCREEN_SCREENOFF = 600;

    /**
     * Feature keys queried through hasFeature; only the touch-inject and soft navigation bar keys
     * answer true, so the others, including FOLDER_WITH_DUAL_LCD, read as unsupported.
     */
    public static final String FEATURE_ENABLE_DEBUG_LOG = "FEATURE_ENABLE_DEBUG_LOG";
    public static final String FEATURE_SUPPORT_SAMSUNG_SOFT_NAVI_BAR ="FEATURE_SUPPORT_SAMSUNG_SOFT_NAVI_BAR";
    public static final String FEATURE_SUPPORT_SAMSUNG_TOUCH_INJECT = "FEATURE_SUPPORT_SAMSUNG_TOUCH_INJECT";
    public static final String FEATURE_ENABLE_FINGER_GESTURE = "FEATURE_ENABLE_FINGER_GESTURE";
    public static final String FEATURE_SUPPORT_DISABLE_BY_EXTERNAL_DISPLAY = "FEATURE_DISABLE_EXTERNAL_DISPLAY";
    public static final String FEATURE_DEVICE_FOLDER_WITH_DUAL_LCD = "FOLDER_WITH_DUAL_LCD";

    public static boolean hasFeature(String featureName){

        // Null or empty names return false before the switch, which would throw on a null string.
        if(TextUtils.isEmpty(featureName)){
            return false;
        }

        switch (featureName){
            case FEATURE_SUPPORT_SAMSUNG_TOUCH_INJECT:
            case FEATURE_SUPPORT_SAMSUNG_SOFT_NAVI_BAR:
                return true;
            default:
                return false;
        }
    }

    public static boolean isExternalDisplayConnected(Context context) {
        return false;
    }

    public static int getDefaultHintType() {
        return HINT_TYPE_PAY_HINT;
    }

    public static Drawable getDefaultLogoResource(Context context) {
        return null;
    }

    public static int getCustomTopViewResId() {
        return 0;
    }

    public static boolean playGuideAnimation(Context context, int hintType) {
        return true;
    }

    public static void loadCardOnCache(Context context, WfCardModel card) {
    }

    public static WfCardModel getFocusCard(Context context) {
        return new WfCardModel();
    }

    public static View getCardView(Context context, WfCardModel model) {
        // Inflates with a null parent, so the root's layout attributes are not applied until the
        // caller attaches the view to a container.
        return LayoutInflater.from(context).inflate(com.dorbetec.rajaampat.R.layout.hint_card_view, null);
    }

    public static boolean isDarkModeSupported() {
        return true;
    }

    public static void doActionCancelEventCalled() {

    }

    public static void doActionDownEventCalled() {

    }

    public static void doActionUpEventCalled(boolean clear) {

    }

    public static void release(int hintType) {

    }

    public static void receiveScreenOff(Context context) {
    }

    public static WfCardModel getCard(Context context, int hintType, String param) {
        return new WfCardModel();
    }

    public static Intent getLaunchActivityIntent(int hintType) {
        Intent intent = null;
        Log.e("shlh","hint card called");
        switch (hintType) {
            // The screen-off launch gets an intent with only the new-task flag and no component or
            // action set.
            case HINT_TYPE_FROM_SCREENOFF :
                intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case HINT_TYPE_INTRO_HINT:
                intent = new Intent().setClassName("com.samsung.android.rajaampat", "com.dorbetec.rajaampat.view.activity.mainActivity.MainActivity");
                intent.setFlags(268468224);
                break;
            case HINT_TYPE_PAY_HINT:
                intent = new Intent().setClassName("com.samsung.android.rajaampat", "com.dorbetec.rajaampat.view.activity.mainActivity.MainActivity");
                intent.setFlags(268468224);
                // The pay hint also names the wallet menu item as the tab to open, passed in the
                // tab_dest extra.
                intent.putExtra("tab_dest", com.dorbetec.rajaampat.R.id.menu_wallet);
                break;
            // The side-key type falls through to default, so it returns null like any type not
            // listed here.
            case HINT_TYPE_FROM_SIDEKEY:

            default:
                return null;
        }
        return intent;
    }

    public static void doBeforeStartActivity(WfCardModel model) {
        Map<String, String> params = new HashMap();
        // Records which surface the swipe-up came from, chosen by whether the lock screen is
        // showing at the time of the call.
        String source = Commons.isOnLockScreen() ? "lock_screen" : "home_screen";
        params.put("source", source);
        AnalyticsTool.recordEvent("swipe_up_card", params);
    }

    public static boolean compareCard(WfCardModel model1, WfCardModel model2) {
        return true;
    }

    public static int getCardTopMargin(int hintType, Resources res) {
        // Uses the application context and ignores hintType and res, so every hint type gets the
        // same margin.
        Context context = SamsungPayApplication.getContext();
        // Centers the card vertically: for example, a 2400 px screen and an 800 px card give (2400
        // - 800) / 2 = 800. Integer division drops a half pixel, and a card taller than the screen
        // yields a negative margin.
        int topMargin = (getScreenHeight(context) - getHintCardHeight(context)) / 2;
        return topMargin;
    }

    public static void getAdditionalDumpOfHintVisibility(Context context, PrintWriter pw) {
        pw.print(" , Test Log Add");
    }

    private static int getScreenHeight(Context context) {
        // Reads index 1 of the device screen info array as the height.
        return Commons.getDeviceScreenInfo(context)[1];
    }

    private static int getHintCardHeight(Context context) {
        return (int) context.getResources().getDimensionPixelSize(com.dorbetec.rajaampat.R.dimen.hint_card_height);
    }
}
