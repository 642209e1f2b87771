package com.samsung.android.sdk.look.cocktailbar;

import android.content.Context;

/**
 * Stand-in for the device vendor's edge panel manager (not served by any registry). This device
 * has no edge panel: the state listener is never called.
 */
public class SlookCocktailManager {
    private static SlookCocktailManager sInstance;

    public static synchronized SlookCocktailManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SlookCocktailManager();
        }
        return sInstance;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
    }

    public interface OnStateChangeListener {
        void onPositionChanged(int position);

        void onVisibilityChanged(int visibility);

        void onCocktailBarWindowTypeChanged(int windowType);

        void onBackgroundTypeChanged(int backgroundType);
    }
}
