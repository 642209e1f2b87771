package com.dorbetec.rajaampat.utility;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Sends broadcasts inside the app's own process only, to receivers registered with
 * LocalBroadcastManager; other apps never see them.
 */
public class LocalBroadcastUtil {

    private LocalBroadcastUtil() {
    }

    /**
     * Returns true when at least one registered receiver matched the intent.
     */
    public static boolean sendBroadcast(Context context, Intent intent) {
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
