/*
 * Applies the same delegation as IntroHint but is keyed by HINT_TYPE_PAY_HINT. Every query and
 * action goes through the static controllers with this type id, and only the log tag and the
 * threshold are kept in this class.
 */
package com.samsung.android.spay.pay.handler;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.spay.pay.HintViewController;
import com.samsung.android.spay.pay.HintVisibilityController;

public class PayHint extends HintContainer {

    private static final String TAG = "PayHintService";

    private static final int mTypeId = HintViewController.HINT_TYPE_PAY_HINT;

    /**
     * The context is ignored; each method that needs one takes it as an argument.
     */
    public PayHint(Context context) {
        // Do nothing
    }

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
     * Returns a constant 0.7, which is above the 0.5 that the intro hint returns.
     */
    @Override
    public float getBgEffectThreshold() {
        return 0.7f;
    }

    @Override
    public int getType() {
        return mTypeId;
    }
}
