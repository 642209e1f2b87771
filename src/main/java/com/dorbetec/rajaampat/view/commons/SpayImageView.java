/*
 * Image view that can force its measured size from a width:height ratio attribute given in XML,
 * scaled against the screen width. Without a usable ratio it measures like a normal image view.
 */
package com.dorbetec.rajaampat.view.commons;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;

public class SpayImageView extends AppCompatImageView {
    /**
     * These stay 0 when no ratio was applied, and onMeasure then keeps the normal size.
     */
    private int targetWidth;
    private int targetHeight;

    public SpayImageView(Context context) {
        // This constructor reads no attributes, so a view built in code never gets a target size.
        super(context);
    }

    public SpayImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initStyleAttribute(context, attrs);
    }

    public SpayImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyleAttribute(context, attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (targetWidth == 0 || targetHeight == 0) return;
        // Replaces whatever super measured, ignoring the parent's constraints.
        setMeasuredDimension(targetWidth, targetHeight);

    }

    private void initStyleAttribute(Context ctx, AttributeSet attrs) {
        TypedArray arr = ctx.obtainStyledAttributes(attrs, R.styleable.spayimageview, 0, 0);
        String ratio = arr.getString(0);
        // Only a ratio string with a part before its colon reaches resizeByRatio.
        if (ratio != null && !ratio.isEmpty() && ratio.indexOf(':') > 0) {
            resizeByRatio(ratio);

        }
        arr.recycle();
    }

    private void resizeByRatio(String ratio) {

        if (ratio == null || ratio.isEmpty()) return;


        // A string such as "16:9:1" passes the colon check but splits into three parts, so it is
        // ignored here.
        String[] ratioArray = ratio.split(":");

        if (ratioArray.length != 2) return;


        double screenWidth = Commons.getScreenWidth(getContext());
        // Each side is the screen width divided by the opposite part. For "16:9" on a 1080-pixel
        // screen, width is 1080 / 9 = 120 and height is 1080 / 16 = 67.5, truncated to 67. A
        // non-numeric part makes parseDouble throw NumberFormatException.
        double w = screenWidth / Double.parseDouble(ratioArray[1]);
        double h = screenWidth / Double.parseDouble(ratioArray[0]);
        targetWidth = (int) w;
        targetHeight = (int) h;

    }
}
