/*
 * Wraps the Flurry SDK as a process-wide singleton that starts and ends sessions, times how long
 * activities, services and fragments stay visible, and logs plain events and errors. Every event
 * payload comes from createAnalyticParam, which needs a Flurry ID saved by init first; otherwise
 * the event is dropped and only logged to Logcat. Start methods open a session if none is active
 * and begin a timed event named from the component's simple class name. The matching stop methods
 * rebuild the same name, end that timed event and end the session. The Flurry ID, session ID and
 * private-data flag live in a preferences store, while location and the session ID default live
 * only in memory.
 */
package com.dorbetec.rajaampat.utility.analytics;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.dorbetec.library.android.standard.configuration.ConfigurationUtil;
import com.dorbetec.library.android.standard.data.PreferenceBase;
import com.dorbetec.library.android.standard.data.Preferences;
import com.dorbetec.library.android.standard.listener.AnalyticsSessionListener;
import com.dorbetec.library.android.standard.util.CommonUtil;
import com.dorbetec.library.android.standard.util.SystemUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class Analytics {
    private static final String TAG = "Analytics";

    /**
     * Created on first getInstance and reused afterwards, so the Context passed on that first call
     * is the one used for preferences and SDK calls.
     */
    private static Analytics sInstance;
    private static String flexMode;

    private Context mContext;
    private PreferenceBase mPreferences;
    private String sessionId;
    /**
     * A latitude and longitude of 0 and 0 are treated as "no location set" by startSession, which
     * then lets Flurry report location on its own.
     */
    private float mLocationLatitude;
    private float mLocationLongitude;

    /**
     * 300,000 ms is five minutes, passed to Flurry as the continue-session window right after a
     * session starts.
     */
    private static final long ANALYTIC_SESSION_TIME_MILISECONDS = 300_000;

    private static final String EVENT_ERROR = "error";
    /**
     * Filled with the simple class name, e.g. "show_MainActivity". The start and stop paths must
     * format the same pattern, because endTimedEvent matches the timed event by this exact name.
     */
    private static final String EVENT_PAGE_SHOW = "show_%s";
    private static final String EVENT_PAGE_HIDE = "hide_%s";
    private static final String EVENT_SERVICE_START = "start_%s";
    private static final String EVENT_SERVICE_STOP = "stop_%s";
    /**
     * Keys in the preferences store opened with PREFERENCE_SUFFIX. The values survive process
     * restarts, unlike the sessionId and location fields.
     */
    private static final String PREFERENCE_SESSION_ID = "analytics_session_id";
    private static final String PREFERENCE_FLURRY_ID = "analytics_flurry_id";
    private static final String PREFERENCE_SEND_PRIVATE_DATA = "analytics_send_private_data";
    private static final String PREFERENCE_SUFFIX = "_stdanalytics";

    public synchronized static Analytics getInstance(Context context) {
        return getInstance(context, null);
    }

    /**
     * Each call overwrites sessionId, including with null through the one-argument overload. The
     * value last passed wins as the in-memory default returned by getSessionId.
     */
    public synchronized static Analytics getInstance(Context context, String sessionId) {
        if (sInstance == null) {
            sInstance = new Analytics(context);
        }

        sInstance.sessionId = sessionId;
        return sInstance;
    }

    private Analytics(Context context) {
        this.mPreferences = Preferences.getInstance(context, PREFERENCE_SUFFIX);
        this.mContext = context;
    }

    /**
     * Prefers configured values and falls back to the installed package's values when the name is
     * null or empty or the code is not positive. For example, name "1.2.0", environment string
     * "PRODUCTION" and code 42 give "1.2.0_production_42".
     */
    private String defaultVersionName() {
        String versionName = ConfigurationUtil.getApplicationVersionName();
        if (versionName == null || versionName.isEmpty()) {
            versionName = SystemUtils.getAppVersionName(mContext);
        }
        int versionCode = ConfigurationUtil.getApplicationVersionCode();
        if (versionCode <= 0) {
            versionCode = SystemUtils.getAppVersion(mContext);
        }
        versionName = versionName + "_" + ConfigurationUtil.getConfigEnvironment().toString().toLowerCase() + "_" + versionCode;
        return versionName;
    }

    /**
     * The version name and logging flag are set before FlurryAgent.init so that they apply to that
     * initialisation. The saved ID is what createAnalyticParam checks before any event can be
     * built.
     */
    public void init(String flurryId, String appVersion) {
        FlurryAgent.setVersionName(appVersion);
        FlurryAgent.setLogEnabled(true);
        FlurryAgent.init(mContext, flurryId);

        setFlurryId(flurryId);
    }

    public void init(String flurryId) {
        init(flurryId, defaultVersionName());
    }

    public void setFlurryId(String id) {
        if (mPreferences != null)
            mPreferences.put(PREFERENCE_FLURRY_ID, id);
    }

    public String getFlurryId() {
        if (mPreferences != null)
            return mPreferences.get(PREFERENCE_FLURRY_ID, "");

        return "";
    }

    public void setSessionId(String id) {
        if (mPreferences != null)
            mPreferences.put(PREFERENCE_SESSION_ID, id);
    }

    /**
     * A session ID saved through setSessionId takes precedence; the in-memory sessionId (or "") is
     * only the default. The device ID is returned only when no preferences store exists.
     */
    public String getSessionId() {
        if (mPreferences != null)
            return mPreferences.get(PREFERENCE_SESSION_ID, sessionId == null ? "" : sessionId);

        return CommonUtil.getDeviceId(mContext);
    }

    public void setSendPrivateData(boolean condition) {
        if (mPreferences != null)
            mPreferences.put(PREFERENCE_SEND_PRIVATE_DATA, condition);
    }

    public boolean isSendPrivateData() {
        if (mPreferences != null) {
            return mPreferences.get(PREFERENCE_SEND_PRIVATE_DATA, false);
        }
        return false;
    }

    public void setLatLon(float latitude, float longitude) {
        this.mLocationLatitude = latitude;
        this.mLocationLongitude = longitude;
    }

    /**
     * Throws when no Flurry ID has been saved; every caller catches it, so events sent before init
     * are dropped. The map always holds app_version and a millisecond timestamp. It adds user_id,
     * device_model and carrier only when private data is enabled, giving 2 or 5 entries before
     * custom params are merged.
     */
    private Map<String, String> createAnalyticParam() {
        if (CommonUtil.isEmpty(getFlurryId())) {
            throw new IllegalStateException("No Flurry ID initialized, please call init method first");
        }

        Map<String, String> articleParams = new HashMap<>();
        if (isSendPrivateData()) {
            articleParams.put(Analytics.AnalyticsConstant.PARAM_USER_ID, getSessionId());
            articleParams.put(Analytics.AnalyticsConstant.PARAM_DEVICE_MODEL, Build.MODEL);
            articleParams.put(Analytics.AnalyticsConstant.PARAM_CARRIER, SystemUtils.getCarrierName(mContext));
        }
        articleParams.put(Analytics.AnalyticsConstant.PARAM_APP_VERSION, String.valueOf(SystemUtils.getAppVersion(mContext)));
        articleParams.put(Analytics.AnalyticsConstant.PARAM_TIMESTAMP, String.valueOf(Calendar.getInstance().getTimeInMillis()));
        return articleParams;
    }

    public final void startSession(Context context) {
        startSession(context, (AnalyticsSessionListener) null);
    }

    /**
     * Adapts the library listener to a Flurry listener so callers never depend on Flurry types. A
     * null listener yields a callback that does nothing.
     */
    public final void startSession(final Context context, final AnalyticsSessionListener listener) {
        startSession(context, new FlurryAgentListener() {

            @Override
            public void onSessionStarted() {
                if (listener != null)
                    listener.onSessionStarted();
            }
        });
    }

    /**
     * Sets user ID and location before onStartSession so the new session carries them. Any SDK
     * exception is logged and not rethrown.
     */
    @Deprecated
    public final void startSession(Context context, FlurryAgentListener listener) {
        try {
            FlurryAgent.setUserId(getSessionId());
            // Only the exact pair 0,0 counts as unset; a real fix at, say, 0.0 latitude with
            // nonzero longitude is still sent.
            if (mLocationLatitude == 0 && mLocationLongitude == 0)
                FlurryAgent.setReportLocation(true);
            else {
                FlurryAgent.setReportLocation(false);
                FlurryAgent.setLocation(mLocationLatitude, mLocationLongitude);
            }

            FlurryAgent.setFlurryAgentListener(listener);
            FlurryAgent.onStartSession(context);
            FlurryAgent.setContinueSessionMillis(ANALYTIC_SESSION_TIME_MILISECONDS);
        } catch (Exception e) {
            Log.e(TAG, "--## startSession", e);
        }
    }

    public final void stopSession(Context context) {
        try {
            FlurryAgent.onEndSession(context);
        } catch (Exception e) {
            Log.e(TAG, "--## stopSession", e);
        }
    }

    /**
     * Called when the fragment is visible to the user.
     * @param fragment Fragment the fragment
     */
    @Deprecated
    public final void start(Fragment fragment) {
        startTimedEvent(fragment);
    }

    public final void startTimedEvent(Fragment fragment) {
        startTimedEvent(fragment, null);
    }

    /**
     * Called when the fragment is visible to the user.
     * @param fragment Fragment the fragment
     * @param params Map the custom parameters
     */
    @Deprecated
    public final void start(Fragment fragment, Map<String, String> params) {
        startTimedEvent(fragment, params);
    }

    /**
     * Does nothing when the fragment is detached (getActivity returns null), because the session
     * calls need the hosting activity as Context.
     */
    public final void startTimedEvent(Fragment fragment, Map<String, String> params){
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) return;

        String eventName = String.format(Analytics.EVENT_PAGE_SHOW, fragment.getClass().getSimpleName());
        startTimedEvent(activity, eventName, params);
    }

    public final void start(Context context, final AnalyticsSessionListener listener) {
        // A StringBuffer is used because the anonymous listener below needs an effectively final
        // reference, while its content is chosen by the branches that follow.
        final StringBuffer event = new StringBuffer();
        if (CommonUtil.isInstanceOfActivity(context)){
            event.append(String.format(Analytics.EVENT_PAGE_SHOW, context.getClass().getSimpleName()));
        } else if (CommonUtil.isInstanceOfService(context)){
            event.append(String.format(Analytics.EVENT_SERVICE_START, context.getClass().getSimpleName()));
        }

        // The buffer stays empty only when the context is neither an Activity nor a Service.
        if (event.length() <= 0){
            throw new RuntimeException("Analytics.start(Context, Location, Map) should be called from Activity or Service");
        }

        // Unlike startTimedEvent, this path logs the timed event with no parameters, so the
        // standard fields from createAnalyticParam are not attached.
        if (FlurryAgent.isSessionActive()) {
            FlurryAgent.logEvent(event.toString(), null, true);

            if (listener != null) {
                listener.onSessionStarted();
            }
        } else {
            // Only starts the session; the event itself is logged in this callback once Flurry
            // reports the session started.
            startTimedEventWithCallback(context, new AnalyticsSessionListener() {
                @Override
                public void onSessionStarted() {
                    FlurryAgent.logEvent(event.toString(), null, true);
                    if (listener != null) {
                        listener.onSessionStarted();
                    }
                }
            });
        }
    }

    /**
     * Called when this Context should start being visible to the user
     * @param context
     */
    @Deprecated
    public final void start(Context context) {
        startTimedEvent(context);
    }

    public final void startTimedEvent(Context context) {
        startTimedEvent(context, null);
    }

    /**
     * Called when this Context should start being visible to the user
     * @param context
     * @param params Map the custom parameters
     */
    @Deprecated
    public final void start(Context context, Map<String, String> params) {
        startTimedEvent(context, params);
    }

    /**
     * Chooses "show_" for activities and "start_" for services. These names must line up with what
     * stopTimedEvent(Context, Map) builds for the same component.
     */
    public final void startTimedEvent(Context context, Map<String, String> params) {
        String eventName = null;
        if (CommonUtil.isInstanceOfActivity(context)){
            eventName = String.format(Analytics.EVENT_PAGE_SHOW, context.getClass().getSimpleName());
        } else if (CommonUtil.isInstanceOfService(context)){
            eventName = String.format(Analytics.EVENT_SERVICE_START, context.getClass().getSimpleName());
        }
        if (eventName == null){
            throw new RuntimeException("Analytics.start(Context, Location, Map) should be called from Activity or Service");
        }
        start(context, eventName, params);
    }

    /**
     * Called when the Context should start being visible to the user
     * @param context
     * @param eventName String the event name
     * @param params Map the custom parameters
     */
    @Deprecated
    public final void start(Context context, String eventName, Map<String, String> params) {
        startTimedEvent(context, eventName, params);
    }

    public final void startTimedEvent(final Context context, final String event, final Map<String, String> params){
        try {
            // The payload is built at call time, so its timestamp reflects the start request even
            // when logging waits for the session callback.
            final Map<String, String> articleParams = createAnalyticParam();
            if (params != null) {
                // put custom params if any
                articleParams.putAll(params);
            }

            if (FlurryAgent.isSessionActive()) {
                FlurryAgent.logEvent(event, articleParams, true);
            } else {
                // When no session is active, the timed event is deferred until Flurry confirms the
                // session, keeping the event inside that session.
                startSession(context, new AnalyticsSessionListener() {
                    @Override
                    public void onSessionStarted() {
                        FlurryAgent.logEvent(event, articleParams, true);
                    }
                });
            }
        } catch (Exception e){
            Log.e(TAG, "--## start", e);
        }
    }

    public final void startTimedEventWithCallback(final Context context, final AnalyticsSessionListener listener){
        try {
            startSession(context, listener);
        } catch (Exception e){
            Log.e(TAG, "--## start", e);
        }
    }

    /**
     * Called when the fragment is no longer visible to the user.
     * @param fragment Fragment the fragment
     */
    @Deprecated
    public final void stop(Fragment fragment) {
        stopTimedEvent(fragment);
    }

    public final void stopTimedEvent(Fragment fragment) {
        stopTimedEvent(fragment, null);
    }

    /**
     * Called when the fragment is no longer visible to the user.
     * @param fragment Fragment the fragment
     * @param params Map the custom parameters
     */
    @Deprecated
    public final void stop(Fragment fragment, Map<String, String> params) {
        stopTimedEvent(fragment, params);
    }

    /**
     * Mirrors startTimedEvent(Fragment, Map): it records a plain "hide_" event with the params,
     * then ends the "show_" timed event and the session through the activity.
     */
    public final void stopTimedEvent(Fragment fragment, Map<String, String> params) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) return;

        String eventName = String.format(Analytics.EVENT_PAGE_HIDE, fragment.getClass().getSimpleName());
        recordEvent(eventName, params);
        eventName = String.format(Analytics.EVENT_PAGE_SHOW, fragment.getClass().getSimpleName());
        stopTimedEvent(activity, eventName);
    }

    /**
     * Called when the context is no longer visible to the user
     * @param context
     */
    @Deprecated
    public final void stop(Context context) {
        stopTimedEvent(context);
    }

    public final void stopTimedEvent(Context context) {
        stopTimedEvent(context, (Map<String, String>) null);
    }

    /**
     * Called when the context is no longer visible to the user
     * @param context
     * @param params Map the custom parameters
     */
    @Deprecated
    public final void stop(Context context, Map<String, String> params) {
        stopTimedEvent(context, params);
    }

    public final void stopTimedEvent(Context context, Map<String, String> params) {
        String beginEventName = null;
        String eventName = null;

        // Activities pair show_ with hide_, and services pair start_ with stop_. The begin name
        // must equal the one used when the timed event started.
        if (CommonUtil.isInstanceOfActivity(context)){
            beginEventName = String.format(Analytics.EVENT_PAGE_SHOW, context.getClass().getSimpleName());
            eventName = String.format(Analytics.EVENT_PAGE_HIDE, context.getClass().getSimpleName());
        } else if (CommonUtil.isInstanceOfService(context)){
            beginEventName = String.format(Analytics.EVENT_SERVICE_START, context.getClass().getSimpleName());
            eventName = String.format(Analytics.EVENT_SERVICE_STOP, context.getClass().getSimpleName());
        }

        // The hide or stop event is recorded before the session is ended below, so it still
        // belongs to the open session.
        recordEvent(eventName, params);

        if (beginEventName == null){
            throw new RuntimeException("Analytics.stop(Context) should be called from Activity or Service");
        }

        stop(context, beginEventName);
    }

    /**
     * Called when the context is no longer visible to the user
     * @param context
     * @param eventName String the event name
     */
    @Deprecated
    public final void stop(Context context, String eventName) {
        stopTimedEvent(context, eventName);
    }

    /**
     * Ends the named timed event, then the session, balancing the onStartSession made by the start
     * path. Both steps share one try, so a failure in the first skips the second.
     */
    public final void stopTimedEvent(Context context, String eventName) {
        try {
            FlurryAgent.endTimedEvent(eventName);
            FlurryAgent.onEndSession(context);
        } catch (Exception e){
            Log.e(TAG, "--## stop", e);
        }
    }

    /**
     * Logs a plain "error" event with the standard parameters, then reports the Throwable's
     * message and stack to Flurry.
     */
    public void error(Throwable t){
        try {
            recordEvent(Analytics.EVENT_ERROR);
            FlurryAgent.onError(null, t.getMessage(), t);
        } catch (Exception e){
            Log.e(TAG, "--## error", e);
        }
    }

    /**
     * Record event name
     * @param eventName String the event name
     */
    public final void recordEvent(String eventName) {
        recordEvent(eventName, null);
    }

    /**
     * Record event name
     * @param eventName String the event name
     * @param params Map the custom parameters
     */
    public final void recordEvent(String eventName, Map<String, String> params) {
        // Logs an untimed event; custom params are merged after the standard ones, so a custom key
        // such as "timestamp" replaces the built-in value.
        try {
            Map<String, String> articleParams = createAnalyticParam();
            if (params != null) {
                articleParams.putAll(params);
            }
            FlurryAgent.logEvent(eventName, articleParams);
        } catch (Exception e){
            Log.e(TAG, "--## recordEvent", e);
        }
    }

    public static void setFlexMode(String flexMode) {
        Analytics.flexMode = flexMode;
    }

    public static String getFlexMode() {
        return flexMode;
    }

    /**
     * Keys used in the event parameter maps built by createAnalyticParam.
     */
    interface AnalyticsConstant {
        String PARAM_USER_ID        = "user_id";
        String PARAM_DEVICE_ID      = "device_id";
        String PARAM_DEVICE_MODEL   = "device_model";
        String PARAM_CARRIER        = "carrier";
        String PARAM_APP_VERSION    = "app_version";
        String PARAM_TIMESTAMP      = "timestamp";
    }
}
