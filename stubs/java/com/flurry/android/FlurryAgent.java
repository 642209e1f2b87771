package com.flurry.android;

// Stand-in for the Flurry analytics SDK: the served versions lack init(Context, String),
// setLocation and setFlurryAgentListener. Only the members the app calls are here; every call is
// recorded in memory and logged, and nothing is sent anywhere.

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static final List<String> sRecords = Collections.synchronizedList(new ArrayList<String>());
    private static final Set<String> sTimedEvents = Collections.synchronizedSet(new HashSet<String>());
    private static boolean sLogEnabled;
    private static FlurryAgentListener sListener;
    private static int sSessionCount;

    private FlurryAgent() {
    }

    private static void record(String entry) {
        sRecords.add(entry);
        if (sLogEnabled) {
            Log.d(TAG, entry);
        }
    }

    /**
     * Only recorded; the Flurry SDK's init starts its agent with this API key.
     */
    public static void init(Context context, String apiKey) {
        record("init " + apiKey);
    }

    public static void setVersionName(String versionName) {
        record("version " + versionName);
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void setUserId(String userId) {
        record("user " + userId);
    }

    public static void setReportLocation(boolean report) {
        record("report location " + report);
    }

    public static void setLocation(float latitude, float longitude) {
        record("location " + latitude + "," + longitude);
    }

    public static void setFlurryAgentListener(FlurryAgentListener listener) {
        sListener = listener;
    }

    /**
     * Only recorded: the Flurry SDK waits this long after onEndSession before the session expires,
     * but here a session ends as soon as the start count reaches zero.
     */
    public static void setContinueSessionMillis(long millis) {
        record("continue session " + millis);
    }

    /** Sessions nest: each start counts once, and the session is active until every start has ended. */
    public static void onStartSession(Context context) {
        boolean started;
        synchronized (FlurryAgent.class) {
            started = sSessionCount++ == 0;
        }
        record("start session");
        if (started && sListener != null) {
            sListener.onSessionStarted();
        }
    }

    public static void onEndSession(Context context) {
        synchronized (FlurryAgent.class) {
            if (sSessionCount > 0) sSessionCount--;
        }
        record("end session");
    }

    public static synchronized boolean isSessionActive() {
        return sSessionCount > 0;
    }

    public static void logEvent(String event, Map<String, String> params) {
        record("event " + event + " " + params);
    }

    public static void logEvent(String event, Map<String, String> params, boolean timed) {
        if (timed) sTimedEvents.add(event);
        record((timed ? "timed event " : "event ") + event + " " + params);
    }

    public static void endTimedEvent(String event) {
        if (sTimedEvents.remove(event)) {
            record("end timed event " + event);
        }
    }

    public static void onError(String errorId, String message, Throwable throwable) {
        record("error " + errorId + " " + message + " " + throwable);
    }
}
