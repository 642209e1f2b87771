/*
 * View helpers for the card UI. They build a placeholder card image from a bundled drawable, clamp
 * a font scale, and create translation animators that share one duration and one interpolator.
 */
package com.samsung.android.spay.pay.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.spay.pay.R;
import com.samsung.android.spay.pay.interpolator.SimpleInterpolatorPack;

public class DisplayUtils {

    public static final int VI_DURATION = 350;

    /**
     * Builds a card-sized, horizontally centred ImageView with FrameLayout params. The bitmap is
     * decoded at reduced resolution, and FIT_XY stretches it to the dimen-defined width and height
     * whatever its aspect ratio.
     */
    public static View getDefaultCardImage(Context context) {
        ImageView sampleCard = new ImageView(context);
        FrameLayout.LayoutParams sampleCardLayoutParams =
                new FrameLayout.LayoutParams(
                        context.getResources().getDimensionPixelSize(R.dimen.pay_handler_card_width),
                        context.getResources().getDimensionPixelSize(R.dimen.pay_handler_card_height));
        BitmapFactory.Options decode_options;
        decode_options = new BitmapFactory.Options();
        sampleCardLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        sampleCard.setScaleType(ImageView.ScaleType.FIT_XY);
        sampleCard.setLayoutParams(sampleCardLayoutParams);

        // A sample size of 2 keeps every second pixel on each axis. A 1000x600 source therefore
        // decodes to 500x300, a quarter of the memory.
        decode_options.inSampleSize = 2;

        Bitmap image = BitmapFactory.decodeResource(context.getResources(), R.drawable.pay_handler_default_card_art, decode_options);
        sampleCard.setImageDrawable(new BitmapDrawable(context.getResources(), image));
        return sampleCard;
    }

    /**
     * Clamps the value to the range 1 to 1.3. For example, 0.85 gives 1, 1.15 stays 1.15, and 2.0
     * gives 1.3.
     */
    public static float getFontScale(float fontScale) {
        return fontScale <= 1 ? 1 : Math.min(fontScale, 1.3f);
    }

    /**
     * make animator of float type for animating x or y-axis of card component
     * @param cardArea view to translate
     * @param startLocation start translation value
     * @param endLocation end translation value
     * @param isVertical true to animate the y-axis, false for the x-axis
     * @return the configured animator
     */
    public static ValueAnimator makeValueAnimator(View cardArea, float startLocation, float endLocation, boolean isVertical) {
        // The animator is returned unstarted, so the caller must call start(). Each frame writes
        // the animated value straight into the chosen translation axis, so the view ends at
        // endLocation after 350 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startLocation, endLocation);
        valueAnimator.setDuration(VI_DURATION);
        valueAnimator.setInterpolator(SimpleInterpolatorPack.ONE_UI_60_BASIC);
        if (isVertical) {
            valueAnimator.addUpdateListener(animation -> cardArea.setTranslationY((float) animation.getAnimatedValue()));
        } else {
            valueAnimator.addUpdateListener(animation -> cardArea.setTranslationX((float) animation.getAnimatedValue()));
        }
        return valueAnimator;
    }
}
