/*
 * Animation state bit flags, combined and tested with masks; ANIM_STATE_ANIMATING covers bits 0 to
 * 2 (value 7).
 */
package com.samsung.android.spay.pay.constant;

public class AnimationStateConstants {

    public static final int ANIM_STATE_NONE                 = 0;
    public static final int ANIM_STATE_ANIMATING_SWIPE_UP   = 1 << 0;
    public static final int ANIM_STATE_ANIMATING_BOUNCE     = 1 << 1;
    public static final int ANIM_STATE_ANIMATING_DOWN       = 1 << 2;
    public static final int ANIM_STATE_ANIMATING            = ANIM_STATE_ANIMATING_SWIPE_UP | ANIM_STATE_ANIMATING_BOUNCE | ANIM_STATE_ANIMATING_DOWN;
    public static final int ANIM_STATE_LAUNCHING            = 1 << 3;
    /**
     * Sets bits 3 and 0 (8 | 1), so it matches masks for both launching and swipe-up.
     */
    public static final int ANIM_STATE_SWIPE_UP_ING         = 9;

}
