/*
 * Shared cubic-bezier PathInterpolator constants; DisplayUtils drives its card translation
 * animators with ONE_UI_60_BASIC.
 */
package com.samsung.android.spay.pay.interpolator;

import android.view.animation.PathInterpolator;

public class SimpleInterpolatorPack {

    public static final PathInterpolator SINE_IN_OUT_80 = new PathInterpolator(0.33f, 0f, 0.2f, 1f);

    public static final PathInterpolator ONE_UI_60_BASIC = new PathInterpolator(0.22f, 0.25f, 0.00f, 1.00f);
}
