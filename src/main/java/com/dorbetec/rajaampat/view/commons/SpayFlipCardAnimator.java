/*
 * Runs a card flip as two animator sets started together, one turning the outgoing view away and
 * one turning the incoming view in. Each of the four sets is inflated once in the constructor and
 * has its own SpayFlipCardListener. That listener makes its show view visible when the set starts
 * and hides its hide views when the set ends. Because the sets and listeners are reused, every
 * call retargets both before starting them.
 */
package com.dorbetec.rajaampat.view.commons;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;

import com.dorbetec.rajaampat.R;

import java.util.List;

public class SpayFlipCardAnimator  {
    /**
     * These stay null when the context was null, so the animation methods need a non-null context.
     */
    private AnimatorSet closeHide, openHide, openShow, closeShow;
    private Context mContext;
    /**
     * One listener per set. A listener keeps the views from the last call until they are replaced.
     */
    private SpayFlipCardListener openHideListener, openShowListener, closeHideListener, closeShowListener;



    public SpayFlipCardAnimator(Context context) {
        this.mContext = context;
        this.openHideListener = new SpayFlipCardListener(mContext);
        this.openShowListener = new SpayFlipCardListener(mContext);
        this.closeHideListener = new SpayFlipCardListener(mContext);
        this.closeShowListener = new SpayFlipCardListener(mContext);

        initAnimations();
    }

    private void initAnimations() {
        if (mContext == null) {
            return;
        }

        closeShow = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.flip_close_show);
        closeShow.addListener(closeShowListener);

        closeHide = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.flip_close_hide);
        closeHide.addListener(closeHideListener);

        openHide = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.flip_open_hide);
        openHide.addListener(openHideListener);

        openShow = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.flip_open_show);
        openShow.addListener(openShowListener);

    }


    public void openAnimation(View showView, View hideView) {
        openHide.setTarget(hideView);
        openHideListener.viewToHide(hideView);
        openShow.setTarget(showView);
        openShowListener.viewToShow(showView);

        // Both sets start together, so the hide and show halves run in parallel.
        openHide.start();
        openShow.start();
    }

    public void closeAnimation(View showView, View hideView) {
        closeHide.setTarget(hideView);
        // Clearing the list first makes the listener hide only the single view, not a list left
        // over from the three-argument variant.
        closeHideListener.viewToHide((List<View>) null);
        closeHideListener.viewToHide(hideView);
        closeShow.setTarget(showView);
        closeShowListener.viewToShow(showView);

        closeHide.start();
        closeShow.start();
    }

    public void closeAnimation(View showViews, View hideOneView, List<View> hideViews) {

        // hide all listed views, then show only the one that is animated out
        for (View hideView : hideViews) {
            hideView.setVisibility(View.GONE);
        }

        // Set visible after the loop, so it stays on screen for the hide animation even if it was
        // in the list.
        hideOneView.setVisibility(View.VISIBLE);


        closeHide.setTarget(hideOneView);
        // Here the single view is cleared and the list is used instead, so at the end the listed
        // views are hidden. hideOneView only goes GONE then if it is in the list.
        closeHideListener.viewToHide((View) null);
        closeHideListener.viewToHide(hideViews);
        closeShow.setTarget(showViews);
        closeShowListener.viewToShow(showViews);

        closeHide.start();
        closeShow.start();
    }

}
