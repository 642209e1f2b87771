package com.dorbetec.rajaampat.common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;

public class StringUtil {

    private static final int BULLET_GAP = 16;

    /**
     * Puts a bullet in front of each line of the text, one paragraph per line. "a\nb" becomes two
     * bulleted paragraphs holding "a" and "b".
     */
    public static CharSequence getBulletString(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            int start = builder.length();
            builder.append(lines[i]);
            if (i < lines.length - 1) builder.append("\n");
            // A paragraph span must run from the start of its line to just past its line break.
            builder.setSpan(new BulletSpan(BULLET_GAP), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
