/*
 * Callback interface with two notifications, for home package changes and foreground activity
 * changes.
 */
package com.samsung.android.spay.pay.fwInterface;

public interface OnProcessMonitorListener {
    void onHomePackageChanged();
    void onForegroundActivitiesChanged();
}
