/*
 * Linear layout manager tied to a ViewPager2 that sizes off-screen layout space from the pager's
 * page limit and sets a fractional width for items at chosen adapter positions. The pager's limit
 * is read on every layout pass. Item widths are rewritten each time RecyclerView checks a child's
 * layout params.
 */
package com.dorbetec.rajaampat.view.commons;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.common.util.ArrayUtils;

public class ViewMoreCardLayoutManager extends LinearLayoutManager {
    private ViewPager2 viewPager;
    private float viewSmallPercentage;
    /**
     * Adapter positions whose items get the reduced width; both entries are 12, so only one
     * position is affected.
     */
    private int[] smallViewPosition;

    public ViewMoreCardLayoutManager(Context context, ViewPager2 viewPager2) {
        super(context);
        this.viewPager = viewPager2;
        this.smallViewPosition = new int[2];
        this.smallViewPosition[0] = 12;
        this.smallViewPosition[1] = 12;
        this.viewSmallPercentage = 0.334375f;
    }

    @Override
    protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
        int pageLimit = viewPager.getOffscreenPageLimit();
        // OFFSCREEN_PAGE_LIMIT_DEFAULT keeps RecyclerView's own extra-space rule.
        if (pageLimit == ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT) {
            super.calculateExtraLayoutSpace(state, extraLayoutSpace);
            return;
        }
        // The offscreen page limit times the page size gives the pixel amount of extra space at
        // the start and the end.
        int pageSize = getOrientation() == HORIZONTAL
                ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: horizontal orientation, width 1080 px, no padding and limit 2 give 2160 px of
        // extra space on each side.
        extraLayoutSpace[0] = pageSize * pageLimit;
        extraLayoutSpace[1] = pageSize * pageLimit;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // Shrink the width of items at the configured adapter positions
        if (lp != null && ArrayUtils.contains(smallViewPosition, lp.getViewAdapterPosition())) {
            // The params object is changed in place before super checks it. Example: an inner
            // width of 1000 px times 0.334375 is 334.375, truncated to 334 px.
            lp.width = (int) ((getWidth() - getPaddingLeft() - getPaddingRight()) * viewSmallPercentage);
        }
        return super.checkLayoutParams(lp);
    }

    @Override
    public boolean requestChildRectangleOnScreen(@NonNull RecyclerView parent, @NonNull View child, @NonNull Rect rect, boolean immediate, boolean focusedChildVisible) {
        // Returning false means this manager never scrolls to bring a requested child rectangle
        // into view.
        return false;
    }
}
