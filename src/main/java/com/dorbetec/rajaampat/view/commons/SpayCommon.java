/*
 * Decides whether to treat the device as large, using the stored fold status and the screen size
 * class.
 */
package com.dorbetec.rajaampat.view.commons;

import android.content.Context;
import android.content.res.Configuration;

import com.dorbetec.rajaampat.datasource.local.Preferences;

public class SpayCommon {
    public static boolean isLargeDevice(Context _context) {
        // Without a context the screen size can't be read, so only the fold status decides.
        if (_context == null)
            return Preferences.getFoldScreenStatus().isVertical();


        return (Preferences.getFoldScreenStatus().isVertical() || !isPhone(_context));
    }

    public static boolean isPhone(Context _context) {
        // Small, normal and undefined size classes count as phones. For example, SIZE_LARGE (3)
        // exceeds SIZE_NORMAL (2), so a large screen is not a phone.
        return (_context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) <= Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

}
