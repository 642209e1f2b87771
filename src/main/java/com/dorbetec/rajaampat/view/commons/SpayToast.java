/*
 * Shows a short message as a toast with a rounded, translucent dark background, padded and centred
 * text, and a fixed typeface and size. Every overload ends in show(String), which takes its
 * context from the application object and inflates and styles the toast layout in code on each
 * call. Failures while building or showing the toast are caught and logged, so they never reach
 * the caller.
 */
package com.dorbetec.rajaampat.view.commons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.common.Commons;

public class SpayToast {
    private static final int TEXT_SIZE = 12;

    public static void show(Context context, String text) {
        show(text);
    }

    public static void show(String text) {
        Context context = SamsungPayApplication.getContext();

        try {
            Toast toast = new Toast(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.spay_toast, null);
            TextView textView = layout.findViewById(R.id.tv_spay_toast);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(Commons.getDimension(context, R.dimen.common_dp_10));
            // Alpha 143 out of 255 over black gives the translucent dark background.
            drawable.setColor(Color.argb(143, 0, 0, 0));
            // Horizontal padding comes from the 24_5 dimension and vertical padding from the 14_5
            // one; the int cast drops any fraction of a pixel.
            layout.setPadding(
                    (int) Commons.getDimension(context, R.dimen.common_dp_24_5),
                    (int) Commons.getDimension(context, R.dimen.common_dp_14_5),
                    (int) Commons.getDimension(context, R.dimen.common_dp_24_5),
                    (int) Commons.getDimension(context, R.dimen.common_dp_14_5));
            layout.setBackground(drawable);
            textView.setText(text);
            textView.setTypeface(Commons.fontSamsungOne400());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
            textView.setGravity(Gravity.CENTER);
            toast.setView(layout);
            toast.show();
        } catch (Exception e) {
            Commons.logError("Spaytoast context null: %s", e.getMessage());
        }
    }

    /**
     * The string lookup happens before show(String) enters its try block, so a bad resource id
     * throws to the caller instead of being logged.
     */
    public static void show(Context context, int stringId) {
        show(context, context.getString(stringId));
    }

    public static void show(int stringId) {
        show(SamsungPayApplication.getContext().getResources().getString(stringId));
    }
}
