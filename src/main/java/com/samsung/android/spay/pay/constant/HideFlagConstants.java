/*
 * Bit flags giving reasons the hint must be hidden; a state value is the OR of all active reasons,
 * and SHOW_HINT_FLAG (0) means none. Bits 0 to 15 hide the hint everywhere, bits 24 to 27 only on
 * home and bits 28 to 31 only on the lock screen, so each ALLFLAG mask tests a whole group at
 * once.
 */
package com.samsung.android.spay.pay.constant;

public class HideFlagConstants {

    // common
    public static final int SHOW_HINT_FLAG                       = 0;
    // HIDE_ALL
    public static final int HIDE_ALL_SCREEN_OFF                  = 1 << 0;
    public static final int HIDE_ALL_DREAM_STARTED               = 1 << 1;
    public static final int HIDE_ALL_STATUSBAR_EXPAND            = 1 << 2;
    public static final int HIDE_ALL_FOLDER_OPEN                 = 1 << 3;
    public static final int HIDE_ALL_SIP_ON                      = 1 << 4;
    /**
     * Bits 7 and 6 are declared out of order; each flag still owns its own distinct bit.
     */
    public static final int HIDE_ALL_SCOVER_CLOSED               = 1 << 7;
    public static final int HIDE_ALL_EDGE_ENABLED                = 1 << 6;
    public static final int HIDE_ALL_HIDE_BY_APPHOME             = 1 << 8;
    public static final int HIDE_ALL_BIXBY_VOICE                 = 1 << 9;
    public static final int HIDE_ALL_BLACK_MEMO                  = 1 << 10;
    public static final int HIDE_ALL_DEX_MODE                    = 1 << 11;
    public static final int HIDE_ALL_POCKET_MODE                 = 1 << 12;
    public static final int HIDE_ALL_MEDIA_OUTPUT                = 1 << 13;
    public static final int HIDE_ALL_NON_OWNER_USER              = 1 << 14;
    public static final int HIDE_ALL_SCREEN_OFF_MUSIC_VISIBLE    = 1 << 15;


    // HIDE_HOME
    public static final int HIDE_HOME_KNOX_KEYGUARD              = 1 << 24;
    public static final int HIDE_HOME_KNOX_IS_RUNNING            = 1 << 25;
    public static final int HIDE_HOME_NOT_HOME_FOCUS             = 1 << 26;

    // HIDE_LOCK
    public static final int HIDE_LOCK_BOUNCER                    = 1 << 28;
    public static final int HIDE_LOCK_FMM_RMM_CARRIER_LOCK       = 1 << 30; // FMM lock, RMM lock or carrier lock plus
    public static final int HIDE_LOCK_SERVICE_BOX_FULL_MODE      = 1 << 29;

    // Flags: every bit of the home (24-27) and lock (28-31) ranges
    public static final int HIDE_HOME_ALLFLAG                    = 0x0F000000;
    /**
     * This mask includes the sign bit, so as an int it is negative; test with (flags & mask) != 0,
     * not > 0.
     */
    public static final int HIDE_LOCK_ALLFLAG                    = 0xF0000000;

}
