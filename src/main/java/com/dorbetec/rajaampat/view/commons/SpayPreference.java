/*
 * Preference whose bound row gets its three quick-access labels redrawn in the fontNotoSans
 * typeface from Commons. Static helpers store and read an integer version number in the shared
 * preferences named after the package. The version helpers use the application context, so they
 * work without a preference instance.
 */
package com.dorbetec.rajaampat.view.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.common.Commons;

public class SpayPreference extends Preference {
    public SpayPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SpayPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SpayPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpayPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        // super binds first, so the row's views exist and hold their text before the fonts are
        // applied.
        super.onBindView(view);
        // The row layout must contain these three ids; a missing one returns null and setText
        // throws NullPointerException.
        SpayTextView lockScreenText = view.findViewById(R.id.quick_access_lock);
        lockScreenText.setText(R.string.title_lock_screen, Commons.fontNotoSans());

        SpayTextView homeScreenText = view.findViewById(R.id.quick_access_home);
        homeScreenText.setText(R.string.title_home_screen, Commons.fontNotoSans());

        SpayTextView quickAccessDetail = view.findViewById((R.id.quick_access_detail));
        // Re-sets the detail's existing text only to change its font.
        quickAccessDetail.setText(quickAccessDetail.getText(), Commons.fontNotoSans());
    }


    /**
     * Shared by the getter and setter; renaming it loses previously stored values.
     */
    private static final String VERSION_KEY = "SPAY_VERSION";
    public static int getCurrentVersion() {
        Context ctx = SamsungPayApplication.getContext();
        SharedPreferences preferences = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        // Returns -1 when no version has been stored yet.
        return preferences.getInt(VERSION_KEY, -1);
    }

    public static void setCurrentVersion(int value) {

        Context ctx = SamsungPayApplication.getContext();
        SharedPreferences preferences = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        // apply writes to disk asynchronously but updates the in-memory value at once, so an
        // immediate getCurrentVersion sees the new value.
        preferences
                .edit()
                .putInt(VERSION_KEY, value)
                .apply();

    }
}
