/*
 * Binds the intro hint's fixed type id to the static helpers of HintViewController and
 * HintVisibilityController, so the launch intent, home and lock enablement, guide animation,
 * disabled state and release are all answered by those controllers for HINT_TYPE_INTRO_HINT. Only
 * the log tag and the background-effect threshold are kept in this class.
 */
package com.samsung.android.spay.pay.handler;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.spay.pay.HintViewController;
import com.samsung.android.spay.pay.HintVisibilityController;

public class IntroHint extends HintContainer {

    private static final String TAG = "IntroHintService";

    private static final int mTypeId = HintViewController.HINT_TYPE_INTRO_HINT;

    /**
     * The context is not stored; the methods that need one receive it as a parameter.
     */
    public IntroHint(Context context) {
        // Do nothing
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public Intent getLaunchActivityIntent() {
        return HintViewController.getLaunchActivityIntent(mTypeId);
    }

    @Override
    public boolean isHomeEnabled(Context context) {
        return HintVisibilityController.isHomeEnabled(context, mTypeId);
    }

    @Override
    public boolean isLockEnabled(Context context) {
        return HintVisibilityController.isLockEnabled(context, mTypeId);
    }

    @Override
    public boolean isDisableGuideAnimation(Context context) {
        return HintVisibilityController.isDisableGuideAnimation(context, mTypeId);
    }

    @Override
    public boolean playGuideAnimation(Context context) {
        return HintViewController.playGuideAnimation(context, mTypeId);
    }

    @Override
    public boolean isDisabled() {
        return HintVisibilityController.isDisabled(mTypeId);
    }

    @Override
    public void release() {
        HintViewController.release(mTypeId);
    }

    /**
     * Returns a constant 0.5 for the intro hint, which is lower than the 0.7 that PayHint returns.
     */
    @Override
    public float getBgEffectThreshold() {
        return 0.5f;
    }

    @Override
    public int getType() {
        return mTypeId;
    }
}
