/*
 * Turns window insets into margins on the given view so its content sits clear of the system bars,
 * then consumes the insets.
 */
package com.dorbetec.rajaampat.view.commons;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class SpayInsetsHelper {
    public static void setOnApplyWindowInsetsListener(View windowDecorView) {
        ViewCompat.setOnApplyWindowInsetsListener(windowDecorView, (v, windowInsets) -> {
            // Left, right and bottom come from all system bars, while the top comes from the
            // status bar only.
            Insets navigationBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            Insets statusBar = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());

            // The view's layout params must be MarginLayoutParams, or this cast throws
            // ClassCastException.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.topMargin = statusBar.top;
            mlp.leftMargin = navigationBars.left;
            mlp.bottomMargin = navigationBars.bottom;
            mlp.rightMargin = navigationBars.right;
            v.setLayoutParams(mlp);

            // Consuming stops the insets from being passed on to child views.
            return WindowInsetsCompat.CONSUMED;
        });
    }
}
