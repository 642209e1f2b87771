/*
 * Callback notified once an analytics session has started.
 */
package com.dorbetec.library.android.standard.listener;

public interface AnalyticsSessionListener {
    void onSessionStarted();
}
