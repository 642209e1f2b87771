/*
 * Wraps Flurry analytics behind one process-wide instance that keeps its Flurry ID, session ID and
 * private-data flag in its own preferences store. Callers must call init first, because
 * createAnalyticParam throws when no Flurry ID is stored; the event methods catch and log that
 * failure. Start and stop calls name events after the simple class name of an Activity, Service or
 * Fragment: a timed show_/start_ event on start, then a one-off hide_/stop_ event and the end of
 * the timed event on stop. Each logEvent call gets a fresh base parameter map. A timed event
 * started with no active session first opens one and logs from the session-started callback.
 */
package com.dorbetec.library.android.standard.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.dorbetec.library.android.standard.configuration.ConfigurationUtil;
import com.dorbetec.library.android.standard.data.PreferenceBase;
import com.dorbetec.library.android.standard.data.Preferences;
import com.dorbetec.library.android.standard.listener.AnalyticsSessionListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Basic class for Analytics using Flurry
 */
public class Analytics {

    /**
     * 1000 * 60 * 5 = 300000 ms, handed to setContinueSessionMillis after each session start.
     */
    private static final long ANALYTIC_SESSION_TIME_MILISECONDS = 1000 * 60 * 5; // 5 min
    /**
     * Each %s is filled with a simple class name, e.g. "show_MainActivity". Stopping an Activity
     * ends "show_X" and records "hide_X". Stopping a Service ends "start_X" and records "stop_X".
     */
    private static final String EVENT_SERVICE_START = "start_%s";
    private static final String EVENT_PAGE_SHOW = "show_%s";

    private static final String EVENT_SERVICE_STOP = "stop_%s";
    private static final String EVENT_PAGE_HIDE = "hide_%s";

    /**
     * Suffix passed to Preferences.getInstance to pick the store that holds the three keys below.
     */
    private static final String PREFERENCE_SUFFIX = "_stdanalytics";

    private static final String PREFERENCE_FLURRY_ID = "analytics_flurry_id";
    private static final String PREFERENCE_SESSION_ID = "analytics_session_id";
    private static final String PREFERENCE_SEND_PRIVATE_DATA = "analytics_send_private_data";

    private static final String EVENT_ERROR = "error";

    private static final String TAG = "Analytics";

    /**
     * Keys of the base parameter map built by createAnalyticParam.
     */
    interface AnalyticsConstant {

        String PARAM_DEVICE_ID = "device_id";
        String PARAM_CARRIER = "carrier";
        String PARAM_APP_VERSION = "app_version";
        String PARAM_USER_ID = "user_id";
        String PARAM_DEVICE_MODEL = "device_model";
        String PARAM_TIMESTAMP = "timestamp";
    }

    /**
     * Every getter and setter checks this for null. Without it, setters do nothing, getters return
     * defaults, and getSessionId returns the device ID.
     */
    private PreferenceBase mPreferences;
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static Analytics sInstance;
    private Context mContext;
    /**
     * In-memory session ID, overwritten on every getInstance call, including with null. It is used
     * only as the default when no session ID is stored.
     */
    private String sessionId;

    /**
     * The pair 0,0 means no location was set; startSession then turns on Flurry's own location
     * reporting.
     */
    private float mLocationLatitude = 0;
    private float mLocationLongitude = 0;

    /**
     * Private, so instances come only from getInstance.
     */
    private Analytics(Context context) {
        mPreferences = Preferences.getInstance(context, PREFERENCE_SUFFIX);
        mContext = context;
    }

    /**
     * Passes null, which clears any in-memory session ID set by an earlier call.
     */
    public static synchronized Analytics getInstance(Context context) {
        return getInstance(context, null);
    }

    /**
     * The Context from the first call is kept for the life of the instance, and later contexts are
     * ignored. The sessionId argument replaces the in-memory value on every call.
     */
    public static synchronized Analytics getInstance(Context context, String sessionId) {
        if (sInstance == null) {
            sInstance = new Analytics(context);
        }
        sInstance.sessionId = sessionId;
        return sInstance;
    }

    /**
     * Takes the configured name and code first and falls back to the package values when the name
     * is null or empty or the code is <= 0. Example: name "1.2", environment PRODUCTION and code
     * 12 give "1.2_production_12".
     */
    private String defaultVersionName() {
        String name = ConfigurationUtil.getApplicationVersionName();
        if (name == null || name.isEmpty()) {
            name = SystemUtils.getAppVersionName(mContext);
        }
        int version = ConfigurationUtil.getApplicationVersionCode();
        if (version <= 0) {
            version = SystemUtils.getAppVersion(mContext);
        }
        return name + "_" + ConfigurationUtil.getConfigEnvironment().toString().toLowerCase() + "_" + version;
    }

    /**
     * Sets the Flurry version name and logging before FlurryAgent.init, then stores the ID so the
     * check in createAnalyticParam passes for later events.
     */
    public void init(String flurryId, String versionName) {
        FlurryAgent.setVersionName(versionName);
        FlurryAgent.setLogEnabled(true);
        FlurryAgent.init(mContext, flurryId);
        setFlurryId(flurryId);
    }

    /**
     * Uses the name_environment_code string from defaultVersionName as the Flurry version name.
     */
    public void init(String flurryId) {
        init(flurryId, defaultVersionName());
    }

    /**
     * A null, empty or whitespace-only ID makes every later event method fail its Flurry ID check
     * and only log.
     */
    public void setFlurryId(String id) {
        if (mPreferences != null) {
            mPreferences.put(PREFERENCE_FLURRY_ID, id);
        }
    }

    public String getFlurryId() {
        if (mPreferences != null) {
            return mPreferences.get(PREFERENCE_FLURRY_ID, "");
        }
        return "";
    }

    public void setSessionId(String sessionId) {
        if (mPreferences != null) {
            mPreferences.put(PREFERENCE_SESSION_ID, sessionId);
        }
    }

    /**
     * A stored session ID wins. The in-memory value, or "" when it is null, is used only when
     * nothing is stored.
     */
    public String getSessionId() {
        if (mPreferences != null) {
            return mPreferences.get(PREFERENCE_SESSION_ID, this.sessionId == null ? "" : this.sessionId);
        }
        return CommonUtil.getDeviceId(mContext);
    }

    public void setSendPrivateData(boolean isSend) {
        if (mPreferences != null) {
            mPreferences.put(PREFERENCE_SEND_PRIVATE_DATA, isSend);
        }
    }

    /**
     * Defaults to false, so device ID, user ID, model and carrier stay out of the parameters until
     * this is enabled.
     */
    public boolean isSendPrivateData() {
        if (mPreferences != null) {
            return mPreferences.get(PREFERENCE_SEND_PRIVATE_DATA, false);
        }
        return false;
    }

    /**
     * Setting both values back to 0 makes startSession use automatic location reporting again.
     */
    public void setLatLon(float locationLatitude, float locationLongitude) {
        this.mLocationLatitude = locationLatitude;
        this.mLocationLongitude = locationLongitude;
    }

    /**
     * CommonUtil.isEmpty trims, so a whitespace-only Flurry ID also throws here. A new HashMap is
     * built on each call so callers can merge into it. app_version is the package version code,
     * not the init version name, and timestamp is the current epoch time in milliseconds.
     */
    private Map<String, String> createAnalyticParam() {
        if (CommonUtil.isEmpty(getFlurryId())) {
            throw new IllegalStateException("No Flurry ID initialized, please call init method first");
        }
        Map<String, String> param = new HashMap<>();
        if (isSendPrivateData()) {
            param.put(AnalyticsConstant.PARAM_DEVICE_ID, CommonUtil.getDeviceId(mContext));
            param.put(AnalyticsConstant.PARAM_USER_ID, getSessionId());
            param.put(AnalyticsConstant.PARAM_DEVICE_MODEL, Build.MODEL);
            param.put(AnalyticsConstant.PARAM_CARRIER, SystemUtils.getCarrierName(mContext));
        }
        param.put(AnalyticsConstant.PARAM_APP_VERSION, String.valueOf(SystemUtils.getAppVersion(mContext)));
        param.put(AnalyticsConstant.PARAM_TIMESTAMP, String.valueOf(Calendar.getInstance().getTimeInMillis()));
        return param;
    }

    /**
     * The cast picks the AnalyticsSessionListener overload.
     */
    public final void startSession(Context context) {
        startSession(context, (AnalyticsSessionListener) null);
    }

    /**
     * Always registers a Flurry listener; when the given listener is null, the adapter does
     * nothing on session start.
     */
    public final void startSession(Context context, final AnalyticsSessionListener listener) {

        startSession(context, new FlurryAgentListener() {
            @Override
            public void onSessionStarted() {
                if (null != listener) {
                    listener.onSessionStarted();
                }
            }
        });

    }

    /**
     * @deprecated use {@link #startSession(Context, AnalyticsSessionListener)} instead
     */
    @Deprecated
    public final void startSession(Context context, FlurryAgentListener listener) {
        // The user ID, location and listener are set before onStartSession, and the
        // continue-session time is set after it. Any exception is logged and swallowed, so callers
        // never see a failure.
        try {
            FlurryAgent.setUserId(getSessionId());
            // Only the exact pair 0,0 enables automatic reporting; any other pair is sent as a
            // fixed location with reporting off.
            if (mLocationLatitude == 0 && mLocationLongitude == 0) {
                FlurryAgent.setReportLocation(true);
            } else {
                FlurryAgent.setReportLocation(false);
                FlurryAgent.setLocation(mLocationLatitude, mLocationLongitude);
            }
            // Replaces any listener registered by an earlier start.
            FlurryAgent.setFlurryAgentListener(listener);
            FlurryAgent.onStartSession(context);
            FlurryAgent.setContinueSessionMillis(ANALYTIC_SESSION_TIME_MILISECONDS);
        } catch (Exception e) {
            Log.e(TAG, "--## startSession", e);
        }
    }

    /**
     * Failures are only logged.
     */
    public final void stopSession(Context context) {
        try {
            FlurryAgent.onEndSession(context);
        } catch (Exception e) {
            Log.e(TAG, "--## stopSession", e);
        }
    }

    /**
     * @deprecated please use {@code startTimedEvent} instead
     */
    @Deprecated
    public final void start(Fragment fragment) {
        startTimedEvent(fragment);
    }

    public final void startTimedEvent(Fragment fragment) {
        startTimedEvent(fragment, null);
    }

    /**
     * @deprecated please use {@code startTimedEvent} instead
     */
    @Deprecated
    public final void start(Fragment fragment, Map<String, String> params) {
        // The event is named after the fragment class but logged against the fragment's activity.
        String eventName = String.format(EVENT_PAGE_SHOW, fragment.getClass().getSimpleName());
        startTimedEvent(fragment.getActivity(), eventName, params);
    }

    public final void startTimedEvent(Fragment fragment, Map<String, String> params) {
        String eventName = String.format(EVENT_PAGE_SHOW, fragment.getClass().getSimpleName());
        startTimedEvent(fragment.getActivity(), eventName, params);
    }

    /**
     * @deprecated please use {@code startTimedEvent} instead
     */
    @Deprecated
    public final void start(Context context) {
        startTimedEvent(context);
    }

    public final void startTimedEvent(Context context) {
        startTimedEvent(context, null);
    }

    /**
     * @deprecated please use {@code startTimedEvent} instead
     */
    @Deprecated
    public final void start(Context context, Map<String, String> params) {
        startTimedEvent(context, params);
    }

    /**
     * Activity is checked before Service. Any other Context, such as an Application, throws a
     * RuntimeException that this method does not catch. The call goes through the deprecated
     * start(Context, String, Map), which forwards to startTimedEvent.
     */
    public final void startTimedEvent(Context context, Map<String, String> params) {
        String eventName = null;
        if (CommonUtil.isInstanceOfActivity(context)) {
            eventName = String.format(EVENT_PAGE_SHOW, context.getClass().getSimpleName());
        } else if (CommonUtil.isInstanceOfService(context)) {
            eventName = String.format(EVENT_SERVICE_START, context.getClass().getSimpleName());
        }

        if (null == eventName) {
            throw new RuntimeException("Analytics.start(Context, Location, Map) should be called from Activity or Service");
        }
        start(context, eventName, params);
    }

    /**
     * @deprecated please use {@code startTimedEvent} instead
     */
    @Deprecated
    public final void start(final Context context, final String event, final Map<String, String> params) {
        startTimedEvent(context, event, params);
    }

    /**
     * Caller params are merged over the base map, so a caller key such as timestamp replaces the
     * base value. The third logEvent argument true marks the event as timed; stopTimedEvent later
     * closes it with endTimedEvent. A missing Flurry ID and any other exception are only logged.
     */
    public final void startTimedEvent(final Context context, final String event, final Map<String, String> params) {
        try {
            final Map<String, String> articleParams = createAnalyticParam();
            if (params != null) {
                articleParams.putAll(params);
            }
            if (FlurryAgent.isSessionActive()) {
                FlurryAgent.logEvent(event, articleParams, true);
            } else {
                startSession(context, new AnalyticsSessionListener() {
                    @Override
                    public void onSessionStarted() {
                        // Runs from Flurry's session-started callback, after this method may
                        // already have returned, using the map captured above.
                        FlurryAgent.logEvent(event, articleParams, true);
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "--## start", e);
        }
    }

    /**
     * @deprecated please use {@code stopTimedEvent} instead
     */
    @Deprecated
    public final void stop(Fragment fragment) {
        stopTimedEvent(fragment);
    }

    public final void stopTimedEvent(Fragment fragment) {
        stopTimedEvent(fragment, null);
    }

    /**
     * @deprecated please use {@code stopTimedEvent} instead
     */
    @Deprecated
    public final void stop(Fragment fragment, Map<String, String> params) {

        // The untimed hide event carries the params; the timed show event is then ended without
        // them.
        String recordEventName = String.format(EVENT_PAGE_HIDE, fragment.getClass().getSimpleName());
        recordEvent(recordEventName, params);

        String eventName = String.format(EVENT_PAGE_SHOW, fragment.getClass().getSimpleName());
        stopTimedEvent(fragment.getActivity(), eventName);
    }

    public final void stopTimedEvent(Fragment fragment, Map<String, String> params) {

        // Records hide_<Fragment> with the params first, then ends the timed show_<Fragment> event
        // against the fragment's activity.
        String recordEventName = String.format(EVENT_PAGE_HIDE, fragment.getClass().getSimpleName());
        recordEvent(recordEventName, params);

        String eventName = String.format(EVENT_PAGE_SHOW, fragment.getClass().getSimpleName());
        stopTimedEvent(fragment.getActivity(), eventName);
    }

    /**
     * @deprecated please use {@code stopTimedEvent} instead
     */
    @Deprecated
    public final void stop(Context context) {
        stopTimedEvent(context);
    }

    public final void stopTimedEvent(Context context) {
        stopTimedEvent(context, (Map<String, String>) null);
    }

    /**
     * @deprecated please use {@code stopTimedEvent} instead
     */
    @Deprecated
    public final void stop(Context context, Map<String, String> params) {
        stopTimedEvent(context, params);
    }

    /**
     * The params go only to the recorded hide_/stop_ event. recordEvent runs before the context
     * check, and a Context that is neither Activity nor Service then throws a RuntimeException.
     */
    public final void stopTimedEvent(Context context, Map<String, String> params) {
        String eventName = null;
        String recordEventName = null;
        if (CommonUtil.isInstanceOfActivity(context)) {
            eventName = String.format(EVENT_PAGE_SHOW, context.getClass().getSimpleName());
            recordEventName = String.format(EVENT_PAGE_HIDE, context.getClass().getSimpleName());
        } else if (CommonUtil.isInstanceOfService(context)) {
            eventName = String.format(EVENT_SERVICE_START, context.getClass().getSimpleName());
            recordEventName = String.format(EVENT_SERVICE_STOP, context.getClass().getSimpleName());
        }

        recordEvent(recordEventName, params);

        if (null == eventName) {
            throw new RuntimeException("Analytics.stop(Context) should be called from Activity or Service");
        }

        stop(context, eventName);
    }

    /**
     * @deprecated please use {@code stopTimedEvent} instead
     */
    @Deprecated
    public final void stop(final Context context, final String event) {
        stopTimedEvent(context, event);
    }

    /**
     * Ends the named timed event, then ends the Flurry session for this context. Each successful
     * stop therefore also closes a session.
     */
    public final void stopTimedEvent(final Context context, final String event) {
        try {
            FlurryAgent.endTimedEvent(event);
            FlurryAgent.onEndSession(context);
        } catch (Exception e) {
            Log.e(TAG, "--## stop", e);
        }
    }

    /**
     * Records an "error" event with the base parameters first, then passes the throwable's message
     * and the throwable to Flurry with a null error ID. Any exception, including from a null
     * throwable, is logged after the event has already been recorded.
     */
    public void error(Throwable throwable) {
        try {
            recordEvent(EVENT_ERROR);
            FlurryAgent.onError(null, throwable.getMessage(), throwable);
        } catch (Exception e) {
            Log.e(TAG, "--## error", e);
        }
    }

    public final void recordEvent(String event) {
        recordEvent(event, null);
    }

    /**
     * Logs an untimed event; caller params overwrite base keys of the same name. A missing Flurry
     * ID is caught and only logged.
     */
    public final void recordEvent(String event, Map<String, String> params) {
        try {
            final Map<String, String> articleParams = createAnalyticParam();
            if (params != null) {
                articleParams.putAll(params);
            }
            FlurryAgent.logEvent(event, articleParams);
        } catch (Exception e) {
            Log.e(TAG, "--## recordEvent", e);
        }
    }

}
