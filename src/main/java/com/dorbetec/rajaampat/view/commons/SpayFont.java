/*
 * Restyles text in menus and preferences by wrapping each title or summary in a SpannableString
 * that carries a SpayTypeface span over its whole length, then writing it back. One overload
 * handles every item of a menu, one a preference title and summary, and one a switch preference
 * with its separate on and off summaries. getSpannableString does the same for a string resource,
 * looked up through the application context, using a chosen font or the regular default from
 * Commons.
 */
package com.dorbetec.rajaampat.view.commons;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.Menu;
import android.view.MenuItem;

import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.common.Commons;

public class SpayFont {
    public static void changeFont(Menu menu, Typeface tf) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            SpannableString spannableString = new SpannableString(mi.getTitle());
            // INCLUSIVE_INCLUSIVE extends the span over text later inserted at either end, so the
            // whole title keeps the font.
            spannableString.setSpan(new SpayTypeface("", tf),  0, spannableString.length() , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mi.setTitle(spannableString);
        }
    }

    /**
     * The title uses tf and the summary uses tf2. A null summary is skipped and stays null.
     */
    public static void changeFont(Preference mi, Typeface tf, Typeface tf2) {
        SpannableString spannableTitle = new SpannableString(mi.getTitle());
        spannableTitle.setSpan(new SpayTypeface("", tf), 0, spannableTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(spannableTitle);
        if (mi.getSummary() != null) {
            SpannableString spannableString = new SpannableString(mi.getSummary());
            spannableString.setSpan(new SpayTypeface("", tf2), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mi.setSummary(spannableString);
        }
    }

    public static void changeFont(SwitchPreference mi, Typeface tf, Typeface tf2) {
        SpannableString spannableTitle = new SpannableString(mi.getTitle());
        spannableTitle.setSpan(new SpayTypeface("", tf), 0, spannableTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(spannableTitle);
        // The on and off summaries are wrapped separately because the switch shows one or the
        // other depending on its state. Each null one is skipped.
        if (mi.getSummaryOn() != null) {
            SpannableString spannableStringOn = new SpannableString(mi.getSummaryOn());
            spannableStringOn.setSpan(new SpayTypeface("", tf2), 0, spannableStringOn.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mi.setSummaryOn(spannableStringOn);
        }
        if (mi.getSummaryOff() != null) {
            SpannableString spannableStringOff = new SpannableString(mi.getSummaryOff());
            spannableStringOff.setSpan(new SpayTypeface("", tf2), 0, spannableStringOff.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mi.setSummaryOff(spannableStringOff);
        }
    }

    /**
     * return a Spannable string with the selected font
     *
     * @param idString the string (id) selected to be formatted
     * @param font     selected TF
     * @return the string with the font applied to its whole length
     */
    public static SpannableStringBuilder getSpannableString(int idString, Typeface font) {

        // Needs no caller context, because the string is looked up through the application
        // context.
        Context context = SamsungPayApplication.getContext();
        String notoString = context.getResources().getString(idString);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(notoString);
        spannableStringBuilder.setSpan(new SpayTypeface("", font), 0, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Convenience overload that applies the regular font from Commons.
     */
    public static SpannableStringBuilder getSpannableString(int idString) {
        return getSpannableString(idString, Commons.fontMontserratRegular());
    }

}
