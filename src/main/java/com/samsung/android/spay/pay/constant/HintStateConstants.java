/*
 * Hint display state flags; STATE_HINT_VIEW masks the three hint sizes (7), while STATE_CARD_VIEW
 * at bit 4 (16) stays outside it.
 */
package com.samsung.android.spay.pay.constant;

public class HintStateConstants {
    public static final int STATE_UNKNOWN                   = 0;
    public static final int STATE_HINT_SMALL                = 1 << 0;
    public static final int STATE_HINT_NORMAL               = 1 << 1;
    public static final int STATE_HINT_NORMAL_FOR_ONE_HAND  = 1 << 2;
    public static final int STATE_CARD_VIEW                 = 1 << 4;
    public static final int STATE_HINT_VIEW                 = STATE_HINT_SMALL | STATE_HINT_NORMAL | STATE_HINT_NORMAL_FOR_ONE_HAND;
}
