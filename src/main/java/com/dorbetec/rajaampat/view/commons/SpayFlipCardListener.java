/*
 * Animator listener that toggles view visibility around a flip. On start it makes its show view
 * visible. On end it plays the default flip animation on each view to hide and sets that view
 * GONE. Targets are set through viewToShow and the two viewToHide overloads before the animation
 * starts.
 */
package com.dorbetec.rajaampat.view.commons;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;

import com.dorbetec.rajaampat.R;

import java.util.List;

public class SpayFlipCardListener implements Animator.AnimatorListener {
    private List<View> hideViews;
    private View hideView, showView;
    private Context context;

    SpayFlipCardListener(Context mContext){
        this.context = mContext;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        doShowView();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        doHideView();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    private void doShowView() {
        if (showView != null) {
            showView.setVisibility(View.VISIBLE);
        }
    }

    private void doHideView() {
        // With no context the default animation can't be inflated, so nothing is hidden at all.
        if (context != null) {
            if (hideView != null) {
                AnimatorSet hideAnim = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.flip_default);
                hideAnim.setTarget(hideView);
                hideAnim.start();
                hideView.setVisibility(View.GONE);
            }
            if (hideViews != null && hideViews.size() > 0) {
                for (View mHideView : hideViews) {
                    // A fresh set is inflated for each view because one AnimatorSet drives a
                    // single target at a time.
                    AnimatorSet hideAnim = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.flip_default);
                    hideAnim.setTarget(mHideView);
                    hideAnim.start();
                    mHideView.setVisibility(View.GONE);
                }
            }

        }

    }

    public void viewToShow(View view) {
        this.showView = view;
    }

    public void viewToHide(View view) {
        this.hideView = view;
    }

    /**
     * Null is accepted and clears the list; doHideView skips a null or empty list.
     */
    public void viewToHide(List<View> listViewsToHide) {
        this.hideViews = listViewsToHide;
    }


}
