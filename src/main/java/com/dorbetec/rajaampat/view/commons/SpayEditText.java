/*
 * EditText that applies the app's regular font in each of its four constructors, so fields
 * inflated from layouts and fields built in code look the same.
 */
package com.dorbetec.rajaampat.view.commons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.dorbetec.rajaampat.common.Commons;

public class SpayEditText extends EditText {

    public SpayEditText(Context context) {
        super(context);
        // Set after super, so it replaces any typeface that the XML attributes or style applied.
        this.setTypeface(Commons.fontSamsungOne400());
    }

    public SpayEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(Commons.fontSamsungOne400());
    }

    public SpayEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setTypeface(Commons.fontSamsungOne400());
    }

    public SpayEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setTypeface(Commons.fontSamsungOne400());
    }
}
