/*
 * ViewPager whose height follows its tallest child and which ignores touch input while it has no
 * pages. onMeasure measures every child against the pager's padded width with no height limit,
 * then measures again with the tallest height fixed exactly. The three touch hooks share one guard
 * and one error path: with no adapter or an empty one they return false. Exceptions thrown by
 * ViewPager's own handling are logged and reported as unhandled.
 */
package com.dorbetec.rajaampat.view.commons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dorbetec.rajaampat.common.Commons;

public class SpayViewPager extends ViewPager {

    public SpayViewPager(Context context) {
        super(context);
    }

    public SpayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * あるビューのレイアウトをするときに呼ばれます。
     * ここでは、一番大きい子ビューの高さに合わせたサイズにします。
     *
     * @param widthMeasureSpec  横方向の測定器
     * @param heightMeasureSpec 縦方向の測定器
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass runs ViewPager's normal measurement; the second call at the end replaces
        // its result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //はみだし防止に、親の大きさを取得します。
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);

        //新しい側面測定器の大きさを計算します。
        int w = Math.max(0, parentWidth - getPaddingLeft() - getPaddingRight());

        //新しい側面測定器の模式を取得します。
        int wMode = MeasureSpec.getMode(widthMeasureSpec);

        //新しい側面測定器を作成します。
        int wSpec = MeasureSpec.makeMeasureSpec(w, wMode);

        //一番大きい高さを取得します。
        int maxHeight = 0;
        //高さは制限なしで測定します（0 = UNSPECIFIED）
        int measureSpecHeight = 0;

        //子ビューを測定して一番大きい高さを取得します。
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            // A spec of 0 is mode UNSPECIFIED with size 0, so each child reports its natural
            // height.
            child.measure(wSpec, measureSpecHeight);
            // Example: children of 120, 300 and 200 px give maxHeight 300, which becomes an
            // EXACTLY spec. With no children, or only zero-height ones, the incoming height spec
            // is kept.
            int h = child.getMeasuredHeight();
            if (h > maxHeight) {
                maxHeight = h;
            }
        }

        //見つかった大きな高さがあれば、それに合わせてViewPagerの高さを変えます。
        if (maxHeight != 0) {
            //　見つかった大きさで測定器を取得します。
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        }

        //実際に子ビューの大きさでレイアウトします。
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = false;
        // With no pages there is nothing to page, so the event is left unconsumed and the parent
        // can handle it.
        if (this.getAdapter() == null || this.getAdapter().getCount() == 0) {
            return false;
        }

        try {
            // A failure inside ViewPager's handling is logged and the event is counted as not
            // handled; onTouchEvent and onInterceptTouchEvent repeat the same pattern.
            result = super.dispatchTouchEvent(event);
        } catch (Exception e) {
            Commons.logError("dispatchTouchEvent ", e.getMessage());
        }
        return result;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (this.getAdapter() == null || this.getAdapter().getCount() == 0) {
            return false;
        }

        try {
            result = super.onTouchEvent(event);
        } catch (Exception e) {
            Commons.logError("onTouchEvent ", e.getMessage());
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        if (this.getAdapter() == null || this.getAdapter().getCount() == 0) {
            return false;
        }

        try {
            result = super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            Commons.logError("onInterceptTouchEvent ", e.getMessage());
        }
        return result;
    }
}
