/*
 * Shared constants: intent action names, extra keys, settings field names and a few int codes,
 * with the SimplePayService nested class grouping the intent strings. SimpleCoverService matches
 * ACTION_COVER_SCREEN_SWIPE_UP against the incoming action and reads
 * EXTRA_IS_FROM_COVER_BLACK_SCREEN as a boolean extra.
 */
package com.samsung.android.spay.pay;

public class SimpleConstants {
    // intent
    public static final String LAUNCH_BLACK_SCREEN = "com.samsung.android.spay.quickpay";

    // for PowerManager
    public static final int POWER_MANAGER_WAKE_REASON_APPLICATION = 2;

    /**
     * Two distinct codes so callers can tell the black-screen kinds apart; DEFAULT_BLACK_SCREEN
     * equals 0, the default value of an unset int.
     */
    public static final int COVER_BLACK_SCREEN = 1;
    public static final int DEFAULT_BLACK_SCREEN = 0;

    public static final int DEVICE_SETTINGS_GESTURE_TYPE_SIDE_AND_BOTTOM = 1;
    /**
     * Settings field names are plain keys; the int above is a value to compare with, not a key.
     */
    public static final String DEVICE_SETTINGS_FIELD_NAVI_GESTURE_DETAIL_TYPE =
            "navigation_bar_gesture_detail_type";

    public static final String DEVICE_SETTINGS_FIELD_NAVI_GESTURE =
            "navigation_bar_gesture_while_hidden";
    public static final String DEVICE_SETTINGS_FIELD_NAVI_HIDE =
            "navigationbar_hide_bar_enabled";

    public static final String FEATURE_FAVORITECARD_PERFORMANCE_LOGGING
            = "SIMPLEPAY_PERFORMANCE_LOG";


    public static class SimplePayService {
        /**
         * ACTION_SWIPE_UP and ACTION_COVER_SCREEN_SWIPE_UP are different strings, and
         * SimpleCoverService acts only on the latter, ignoring every other action.
         */
        public static final String ACTION_SWIPE_UP = "com.samsung.android.spay.swipeup";
        public static final String ACTION_COVER_SCREEN_SWIPE_UP = "com.samsung.android.spay.simplepay.swipeup";


        public static final String ACTION_RESPONSE_AXT9INFO = "ResponseAxT9Info";

        public static final String EXTRA_IS_VISIBLE_WINDOW = "AxT9IME.isVisibleWindow";

        public static final String ACTION_FMM_LOCKED =
                "com.samsung.internal.policy.impl.Keyguard.PCW_LOCKED";

        public static final String ACTION_FMM_UNLOCKED =
                "com.samsung.internal.policy.impl.Keyguard.PCW_UNLOCKED";

        public static final String ACTION_LOCK_STATUS =
                "com.samsung.keyguard.KEYGUARD_STATE_UPDATE";

        public static final String EXTRA_LOCK_STATUS_TIMESTAMP = "timeStamp";

        public static final String EXTRA_LOCK_STATUS_SHOWING = "showing";

        public static final String EXTRA_LOCK_STATUS_BOUNCER_SHOWING = "bouncerShowing";

        public static final String EXTRA_LOCK_STATUS_OCCLUDED = "occluded";

        public static final String ACTION_ANIMATING_ACTION =
                "com.android.systemui.statusbar.ANIMATING";

        // Activity Slide NavigationBar 터치후
        public static final String ACTION_FLICK_EVENT_BY_NAVIBAR =
                "com.samsung.android.spay.navibar";

        public static final String ACTION_COLLAPSE_ACTION =
                "com.samsung.systemui.statusbar.COLLAPSED";

        public static final String ACTION_MEDIA_OUTPUT_OPEN =
                "com.samsung.android.mdx.quickboard.action.ACTION_NOTIFY_OPEN";

        public static final String ACTION_MEDIA_OUTPUT_CLOSE =
                "com.samsung.android.mdx.quickboard.action.ACTION_NOTIFY_CLOSE";

        public static final String ACTION_SCREEN_OFF_MUSIC_GLOBAL_MODEL =
                "com.sec.android.app.music.intent.action.NOTIFY_SCREEN_OFF_MUSIC";

        public static final String ACTION_SCREEN_OFF_MUSIC_CHINA_MODEL =
                "com.samsung.android.app.music.chn.intent.action.NOTIFY_SCREEN_OFF_MUSIC";

        // Notification PanelView Expand
        @Deprecated
        public static final String ACTION_NOTIFICATION_EXPAND =
                "com.samsung.systemui.statusbar.NOTIFICATION_EXPAND";

        public static final String ACTION_NOTIFICATION_EXPAND_M =
                "com.samsung.systemui.statusbar.EXPANDED";

        // KSO 정보 변경 Event
        public static final String ACTION_POCKET_DIALOG_SHOW =
                "com.samsung.intent.action.KSO_SHOW_POPUP";

        //KSO AlertDialog button close Event
        public static final String ACTION_POCKET_DIALOG_CLOSE =
                "com.samsung.intent.action.KSO_CLOSE_POPUP";

        //KSO AlertDialog button click Event
        public static final String ACTION_POCKET_DIALOG_CLICK =
                "com.samsung.intent.action.KSO_CLICK_OK";

        // Launcher state
        public static final String ACTION_LAUNCHER_VIEW_STATE =
                "com.sec.android.app.launcher.intent.action.UPDATE_SPAY_HANDLER";

        public static final String EXTRA_LAUNCHER_VIEW_STATE_HOME =
                "com.sec.android.app.launcher.intent.extra.SPAY_HANDLER_STATE";

        public static final String EXTRA_LAUNCHER_VIEW_STATE_DEFAULT_PAGE =
                "com.sec.android.app.launcher.intent.extra.CURRENT_DEFAULT_PAGE";

        // Samsung Note blackmemo state
        public static final String ACTION_SAMSUNG_NOTE_BLACK_MEMO_STATE =
                "com.sec.android.intent.action.BLACK_MEMO";

        public static final String EXTRA_SAMSUNG_NOTE_BLACK_MEMO_STATE = "state";

        public static final String EXTRA_SAMSUNG_NOTE_BLACK_MEMO_SHOW = "show";


        public static final String EXTRA_BIXBY_VIEW_STATE =
                "com.samsung.android.bixby.intent.extra.VIEW_STATE";

        public static final String ACTION_BIXBY_VIEW_STATE =
                "com.samsung.android.bixby.intent.action.CLIENT_VIEW_STATE_UPDATED";

        public static final String EXTRA_HINT_TYPE = "hint_type";

        public static final String EXTRA_HINT_PROCESS_IS_PERSIST = "hint_process_is_persist";

        /**
         * A fully qualified class name, the form that SimpleCommonUtils.isServiceRunning compares
         * with a running service's class name.
         */
        public static final String MUSIC_SERVICE_CLASS_NAME =
                "com.samsung.android.app.music.som.ScreenOffMusicService";

        /**
         * SimpleCoverService reads this with getBooleanExtra defaulting to false, so an intent
         * without it takes the plain cover-screen path.
         */
        public static final String EXTRA_IS_FROM_COVER_BLACK_SCREEN = "is_from_cover_black_screen";

        public static final String ACTION_KNOX_USER_CHANGED =
                "com.sec.knox.container.INTENT_KNOX_USER_CHANGED";

        public static final String ACTION_SERVICE_BOX_STATE_CHANGE =
                "com.android.keyguard.servicebox.STATE_CHANGED";

        public static final String ACTION_FINGER_QUICK_GESTURE =
                "com.samsung.android.spay.gesture.fingerprint";

        public static final String ACTION_LOCK_TASK_MODE =
                "com.samsung.android.action.LOCK_TASK_MODE";

        public static final String ACTION_KNOX_KEYGUARD_SHOW =
                "com.sec.knox.keyguard.show";

        /**
         * Unlike the surrounding ACTION_ strings, this value is an intent category.
         */
        public static final String CATEGORY_DEX_HOME =
                "android.intent.category.DEX_HOME";

        public static final String ACTION_SIMPLEPAY_REFRESH_CARD_ART =
                "com.samsung.android.spay.SIMPLEPAY_REFRESH_CARD_ART";

        public static final String ACTION_SIMPLEPAY_LAUNCH_COMPLETED =
                "com.samsung.android.spay.SIMPLEPAY_LAUNCH_COMPLETED";

        public static final String ACTION_SMART_SWITCH_RESTORE_COMPLETE =
                "com.samsung.android.spay.common.smartswitch.ACTION_SMART_SWITCH_RESTORE_COMPLETE";

    }

}
