/*
 * Message what codes for the hint handlers, grouped by range: 0 to 4 general, 100 and 101 timer
 * schedules, 1000 and up UI. TimerHandler queues MSG_TOUCH_TIMER_SCHEDULE 3000 ms ahead and clears
 * its pending flag when it arrives. Codes must stay unique within one handler, since
 * removeMessages cancels by code alone.
 */
package com.samsung.android.spay.pay.constant;

public class MessageConstants {
    public static final int MSG_HINT_VISIBILITY_CONTROL          = 0;
    public static final int MSG_HINT_GUIDE_ANIMATION             = 1;
    public static final int MSG_REFRESH_CARD                     = 2;
    public static final int MSG_CHECK_DISPLAY_RATE               = 3;
    public static final int MSG_DISABLE_GPIS_HINT                = 4;

    public static final int MSG_TOUCH_TIMER_SCHEDULE             = 100;
    public static final int MSG_LAUNCH_TIMER_SCHEDULE            = 101;

    public static final int MSG_UI_SHOW_HINT                     = 1000;
    public static final int MSG_UI_HIDE_HINT                     = 1001;
    public static final int MSG_UI_HINT_EFFECT_FROM_CARDVIEW     = 1002;
    public static final int MSG_UI_UPDATE_BG_EFFECT_BY_TOUCH     = 1003;
    public static final int MSG_UI_UPDATE_HANDLER_ALPHA          = 1004;
    public static final int MSG_UI_LAUNCH_ANIMATION              = 1005;
    public static final int MSG_UI_UPDATE_VIEW_STATE             = 1006;
    public static final int MSG_UI_REFRESH_CARD                  = 1007;
}
