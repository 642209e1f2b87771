/*
 * Abstract contract for one kind of hint. A subclass supplies its type id and log tag, a launch
 * intent, home, lock and disabled state, guide-animation control, a background-effect threshold
 * and a release() hook.
 */
package com.samsung.android.spay.pay.handler;

import android.content.Context;
import android.content.Intent;

public abstract class HintContainer {

    public abstract Intent getLaunchActivityIntent();

    public abstract boolean isHomeEnabled(Context context);

    public abstract boolean isLockEnabled(Context context);

    public abstract boolean isDisableGuideAnimation(Context context);

    public abstract boolean playGuideAnimation(Context context);

    public abstract boolean isDisabled();

    public abstract float getBgEffectThreshold();

    public abstract int getType();

    public abstract String getTag();

    public abstract void release();
}
