/*
 * ViewPager that can block swiping while still passing taps, and that carries a rendered flag for
 * callers to set and read.
 */
package com.dorbetec.rajaampat.view.commons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class SpayCardPager extends ViewPager {
    /**
     * When true, move events are dropped before the pager sees them.
     */
    private boolean disableSwipe;
    private boolean isRendered;

    public boolean isRendered() {
        return isRendered;
    }

    public void setRendered(boolean rendered) {
        isRendered = rendered;
    }

    public SpayCardPager(@NonNull Context context) {
        super(context);
    }

    public SpayCardPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisableSwipe(boolean disableSwipe) {
        this.disableSwipe = disableSwipe;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false for ACTION_MOVE withholds drag events from the pager, so it never pages.
        // Down and up events still pass through, so children still receive clicks.
        return (ev.getAction() == MotionEvent.ACTION_MOVE && disableSwipe) ? false : super.dispatchTouchEvent(ev);
    }
}
