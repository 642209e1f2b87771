/*
 * Wraps the app's Analytics singleton and FlurryAgent so screens can start and stop sessions,
 * record events and report errors. The session, event and error calls, except error(Map), catch
 * exceptions and log them through Commons.logError instead of throwing. Event calls go through
 * generateDefaultParam, which attaches the device MAC address, a JSON location object from
 * getLocation and the caller's parameters as JSON. Fold state is kept in Analytics' flex mode:
 * recordFlexModeEvent updates it and logs transitions, and generateDefaultParam copies it into
 * other events.
 */
package com.dorbetec.rajaampat.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.dorbetec.library.android.standard.listener.AnalyticsSessionListener;
import com.dorbetec.library.android.standard.util.SystemUtils;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.utility.Configuration;
import com.dorbetec.rajaampat.utility.analytics.Analytics;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTool {

    private static final Integer NOTIFICATION_CODE_RECEIVE      = 101;

    private static final Integer NOTIFICATION_CODE_PAY          = 201;
    private static final Integer NOTIFICATION_CODE_SCAN         = 202;
    private static final Integer NOTIFICATION_CODE_REFUND       = 203;

    private static final Integer NOTIFICATION_CODE_VOUCHER      = 301;

    /**
     * Shared Gson that turns the location map and the caller's parameter map into JSON strings,
     * each stored as a single event parameter.
     */
    private static final Gson gson = new Gson();

    /**
     * Sets the API key, then private-data sending, then the session id through initiateSessionId,
     * in that order.
     */
    public static void initFlurry() {
        Analytics.getInstance(SamsungPayApplication.getContext()).init(Configuration.getInstance().getFlurryApiKey());
        Analytics.getInstance(SamsungPayApplication.getContext()).setSendPrivateData(true);
        initiateSessionId();
    }

    /**
     * The start and stop overloads forward to the matching Analytics call for an Activity,
     * Fragment or Context. A failure is only logged, with a tag (start1 to start4, stop1 to stop3)
     * showing which overload failed.
     */
    public static void start(Activity act) {
        try {
            Analytics.getInstance(SamsungPayApplication.getContext()).start(act);
        } catch (Exception e) {
            Commons.logError("start1 %s", e.getMessage());
        }
    }

    /**
     * Default parameters are built from a null map, so location is always looked up and no
     * 'parameters' entry is added.
     */
    public static void start(Activity act, String events) {
        try {
            Map<String, String> param = AnalyticsTool.generateDefaultParam(events, null);
            Analytics.getInstance(SamsungPayApplication.getContext()).start(act, events, param);
        } catch (Exception e) {
            Commons.logError("start2 %s", e.getMessage());
        }
    }

    public static void start(Fragment fragment) {
        try {
            Analytics.getInstance(SamsungPayApplication.getContext()).start(fragment);
        } catch (Exception e) {
            Commons.logError("start3 %s", e.getMessage());
        }
    }

    public static void start(Context context) {
        try {
            Analytics.getInstance(SamsungPayApplication.getContext()).start(context);
        } catch (Exception e) {
            Commons.logError("start4 %s", e.getMessage());
        }
    }

    public static void stop(Activity act) {
        try {
            Analytics.getInstance(SamsungPayApplication.getContext()).stop(act);
        } catch (Exception e) {
            Commons.logError("stop1 %s", e.getMessage());
        }
    }

    public static void stop(Fragment fragment) {
        try {
            Analytics.getInstance(SamsungPayApplication.getContext()).stop(fragment);
        } catch (Exception e) {
            Commons.logError("stop2 %s", e.getMessage());
        }
    }

    public static void stop(Context context) {
        try {
            Analytics.getInstance(SamsungPayApplication.getContext()).stop(context);
        } catch (Exception e) {
            Commons.logError("stop3 %s", e.getMessage());
        }
    }

    /**
     * With withLoc false, the 'location_off' marker makes generateDefaultParam skip the location
     * lookup. With withLoc true the map stays empty, so the event gets a location and 'parameters'
     * as '{}', or with flex_mode inside when one is set.
     */
    public static void recordEvent(String events, boolean withLoc) {
        try {
            Map<String, String> parameters = new HashMap<>();

            if(!withLoc)
                parameters.put("locations", "location_off");

            // Generate Default Params
            Map<String, String> param = AnalyticsTool.generateDefaultParam(events, parameters);

            // Record the event using Flurry
            Analytics.getInstance(SamsungPayApplication.getContext()).recordEvent(events, param);
        } catch (Exception e) {
            Commons.logError("recordEvent1 %s", e.getMessage());
        }
    }

    /**
     * Builds the map actually sent with an event. 'device_id_mac' is always present, 'locations'
     * is added as a JSON object unless location is switched off, and 'parameters' holds the
     * caller's map as JSON whenever that map is non-null. It returns null if anything throws, and
     * callers pass that null on to Analytics.
     */
    private static Map<String, String> generateDefaultParam(String events, Map<String, String> parameters) {
        try {
            Map<String, String> param = new HashMap<>();
            param.put("device_id_mac", SystemUtils.getMacAddress(SamsungPayApplication.getContext()));
            // Location is skipped only when the map has a 'locations' key and also holds the value
            // 'location_off' under some key. A null map, or either part missing, means the
            // location is read.
            if (parameters == null || !parameters.containsKey("locations") || !parameters.containsValue("location_off")) {
                Location location = getLocation();
                Map<String, String> latlon = new HashMap<>();

                if(location != null) {
                    String lat = String.valueOf(location.getLatitude());
                    String lon = String.valueOf(location.getLongitude());
                    latlon.put("latitude", lat);
                    latlon.put("longitude", lon);
                } else {
                    // Without a fix or permission the object is still sent, as
                    // {"latitude":"","longitude":""}, so the 'locations' key is present whenever
                    // this branch runs.
                    latlon.put("latitude", "");
                    latlon.put("longitude", "");
                }

                String jsonLoc = gson.toJson(latlon);
                param.put("locations", jsonLoc);
                if (parameters != null) {
                    // flex_mode is written into the caller's own map, so the caller sees it
                    // afterwards. It is left out for 'folded_state' events, which carry their own
                    // prev and current mode fields.
                    if (Analytics.getFlexMode() != null && !("folded_state".equals(events))) {
                        parameters.put("flex_mode", Analytics.getFlexMode());
                    }
                    String json = gson.toJson(parameters);
                    param.put("parameters", json);
                }
            } else {
                // In this branch the marker itself stays inside the serialized parameters, e.g.
                // {"locations":"location_off"}.
                if (Analytics.getFlexMode() != null && !("folded_state".equals(events))) {
                    parameters.put("flex_mode", Analytics.getFlexMode());
                }
                String json = gson.toJson(parameters);
                param.put("parameters", json);
            }
            return param;
        } catch (Exception e) {
            Commons.logError("generateDefaultParam %s", e.getMessage());
            return null;
        }
    }

    /**
     * Unlike recordEvent(String, boolean), the caller's map is used directly and may be null, in
     * which case only the device id and location are sent.
     */
    public static void recordEvent(String events, Map<String, String> parameters) {
        try {
            Map<String, String> param = AnalyticsTool.generateDefaultParam(events, parameters);
            Analytics.getInstance(SamsungPayApplication.getContext()).recordEvent(events, param);
        } catch (Exception e) {
            Commons.logError("recordEvent2 %s", e.getMessage());
        }
    }

    /**
     * The caller's map is changed to carry 'location_off' before anything else, so a null map
     * throws at once and is only logged. The parameters are built now but recorded only after the
     * Analytics session reports through the listener that it has started.
     */
    public static void recordEventBackground(Context context, final String events, Map<String, String> parameters) {
        try {
            // disable lat lon for background event
            parameters.put("locations", "location_off");

            final Map<String, String> param = AnalyticsTool.generateDefaultParam(events, parameters);
            
            Analytics.getInstance(SamsungPayApplication.getContext()).start(context, new AnalyticsSessionListener() {
                @Override
                public void onSessionStarted() {
                    // Record the event using Flurry
                    Analytics.getInstance(SamsungPayApplication.getContext()).recordEvent(events, param);

                }
            });

        } catch (Exception e) {
            Commons.logError("recordEvent2 %s", e.getMessage());
        }
    }

    /**
     * Returns null when the location service is missing or neither fine nor coarse permission is
     * granted. Otherwise it returns the GPS provider's last known fix, falling back to the passive
     * provider, which may also be null. No new fix is requested.
     */
    private static Location getLocation() {
        Context context = SamsungPayApplication.getContext();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;

        if (locationManager != null) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            // Last known location from the GPS provider
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                // Fall back to passive provider
                location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }
        }

        return location;
    }

    /**
     * The stored Sbaas user id, converted with String.valueOf, becomes the Analytics session id.
     */
    public static void initiateSessionId() {
        try {
            String sessionId = String.valueOf(Preferences.getSbaasUserid());
            Analytics.getInstance(SamsungPayApplication.getContext()).setSessionId(sessionId);
        } catch (Exception e) {
            Commons.logError("initiateSessionId %s", e.getMessage());
        }
    }

    /**
     * Records an 'error' event with location before reporting the throwable to Flurry. A null
     * throwable fails at e.getMessage() and is only logged, after the event has already been
     * recorded.
     */
    public static void error(Throwable e) {
        try {
            AnalyticsTool.recordEvent("error", true);
            FlurryAgent.onError("error", e.getMessage(), e);
        } catch (Exception e1) {
            Commons.logError("error1 %s", e1.getMessage());
        }
    }

    /**
     * Reports to Flurry under the given name without recording an analytics event.
     */
    public static void error(String name, Throwable e) {
        try {
            FlurryAgent.onError(name, e.getMessage(), e);
        } catch (Exception e1) {
            Commons.logError("error2 %s", e1.getMessage());
        }
    }

    /**
     * Has no try/catch, so exceptions from Analytics reach the caller, and param is sent as given
     * without default parameters.
     */
    public static void error(Map<String, String> param) {
        //error occurred
        Analytics.getInstance(SamsungPayApplication.getContext()).recordEvent("error_event", param);
    }

    /**
     * Matches tab names ignoring case, e.g. 'pay' gives 201 and 'Voucher' gives 301. Any other
     * name gives -1, and a null tab throws NullPointerException.
     */
    public static Integer getNotificationCode(String tab) {
        if(tab.equalsIgnoreCase("RECEIVE"))
            return NOTIFICATION_CODE_RECEIVE;
        else if(tab.equalsIgnoreCase("PAY"))
            return NOTIFICATION_CODE_PAY;
        else if(tab.equalsIgnoreCase("SCAN"))
            return NOTIFICATION_CODE_SCAN;
        else if(tab.equalsIgnoreCase("REFUND"))
            return NOTIFICATION_CODE_REFUND;
        else if(tab.equalsIgnoreCase("VOUCHER"))
            return NOTIFICATION_CODE_VOUCHER;
        else
            return -1;
    }

    /**
     * Maps the fold status to one of three mode names; any status not listed in the switch counts
     * as 'folded'.
     */
    public static void recordFlexModeEvent(SpayFoldDeviceManager.FoldStatus foldStatus, String screen) {
        String newFlexMode = "folded";

        switch (foldStatus) {
            case FLEX_HORIZONTAL_FOLDING_FEATURE:
            case FLEX_VERTICAL_FOLDING_FEATURE:
                newFlexMode = "flex_mode_main";
                break;
            case FLAT_HORIZONTAL_FOLDING_FEATURE:
            case FLAT_VERTICAL_FOLDING_FEATURE:
                newFlexMode = "unfolded";
                break;
        }

        // Only a change is acted on, and the stored mode is null for 'folded'. For example, an
        // unfolded status from a folded start records prev 'folded' and current 'unfolded'. The
        // stored mode is updated even when screen is null, but then no event is recorded.
        if (isUpdateFlexMode(newFlexMode)) {
            Map<String, String> param = new HashMap<>();
            String prevFlexMode = Analytics.getFlexMode();
            Analytics.setFlexMode("folded".equals(newFlexMode) ? null : newFlexMode);
            param.put("screen", screen);
            param.put("prev_flex_mode", prevFlexMode != null ? prevFlexMode : "folded");
            param.put("current_flex_mode", newFlexMode);
            if (screen != null) {
                recordEvent("folded_state", param);
            }
        }
    }

    /**
     * A null current mode counts as 'folded', so folded to folded is no change. Current 'unfolded'
     * with new 'flex_mode_main' returns true.
     */
    public static Boolean isUpdateFlexMode(String newFlexMode) {
        String currentFlexMode = Analytics.getFlexMode();
        if (currentFlexMode == null) {
            return !newFlexMode.equals("folded");
        }
        return !newFlexMode.equals(currentFlexMode);
    }

}
