/*
 * GridView that, once marked expanded, measures itself tall enough to show every row instead of
 * scrolling, so it can sit inside a scrolling parent.
 */
package com.dorbetec.rajaampat.view.commons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class SpayExpandableGridView extends GridView {
    /**
     * Only read while measuring. setExpanded doesn't request a layout, so a change takes effect on
     * the next measure pass.
     */
    boolean expanded = false;

    public SpayExpandableGridView(Context context) {
        super(context);
    }

    public SpayExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpayExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SpayExpandableGridView(Context context, AttributeSet attrs, int defStyle, int defStyleAttr) {
        super(context, attrs, defStyle, defStyleAttr);
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Calculate entire height by providing a very large height hint.
        // View.MEASURED_SIZE_MASK represents the largest height possible.
        if (isExpanded())
        {
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            ViewGroup.LayoutParams params = getLayoutParams();
            // Writing the measured height into the layout params keeps the grid at full height in
            // the parent's later layout passes. This needs the view to already have layout params.
            params.height = getMeasuredHeight();
        }
        else
        {
            // When not expanded, the grid measures normally under the parent's height constraint.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }
}
