/*
 * Show-reason codes starting at 10000; they are plain distinct values, not bit flags, so compare
 * them with equality rather than masks.
 */
package com.samsung.android.spay.pay.constant;

public class ShowFlagConstants {

    public static final int ARG_SHOW_HINT_NORMAL                 = 10000;
    public static final int ARG_SHOW_HINT_NO_GUIDE               = 10001;
    public static final int ARG_CONDITION_STATUS_BAR_COLLAPSED   = 10002;
    public static final int ARG_SHOW_HINT_REFRESH                = 10100;
    public static final int ARG_SHOW_HINT_FORCE                  = 10102;
    public static final int ARG_SHOW_HINT_SWIPEUP                = 10103;
    public static final int ARG_SHOW_HINT_SCREENOFF_SWIPEUP      = 10104;
}
