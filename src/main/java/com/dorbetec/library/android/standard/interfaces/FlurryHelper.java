/*
 * Contract for an analytics wrapper: initialize it with a context and key, bracket use with start
 * and end session calls, and log events or errors in between.
 */
package com.dorbetec.library.android.standard.interfaces;

import android.content.Context;

import java.util.Map;

public interface FlurryHelper {

    void init(Context context, String key);

    void setLogEnabled(boolean enable);

    void onStartSession(Context context);

    void onEndSession(Context context);

    void logEvent(String event, boolean timeRequired);

    void logEvent(String event);

    void logEvent(String event, Map<String, String> parameters);

    void onError(String errorId, String message, Throwable throwable);

}
