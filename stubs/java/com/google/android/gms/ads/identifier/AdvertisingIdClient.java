package com.google.android.gms.ads.identifier;

// Stand-in for the device side of the advertising ID (Google Play services' advertising-ID
// service, which the served play-services-ads-identifier client binds to; no such services under
// Robolectric). Compiled over the AAR's class of the same name, with the members the app and the
// measurement library call. The ID is kept as the services keep it: one random UUID per device
// (in this stand-in's own preferences), ad tracking not limited.

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {
    private static final String STORE = "advertising_id_standin";
    private static final String KEY_ID = "adid";

    private final Context context;
    private Info info;

    public AdvertisingIdClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public AdvertisingIdClient(Context context, long timeoutMillis, boolean recordStats, boolean useLegacy) {
        this(context);
    }

    public static Info getAdvertisingIdInfo(Context context) {
        AdvertisingIdClient client = new AdvertisingIdClient(context);
        client.start();
        return client.getInfo();
    }

    public static void setShouldSkipGmsCoreVersionCheck(boolean skip) {
    }

    public static boolean getIsAdIdFakeForDebugLogging(Context context) {
        return false;
    }

    public void start() {
        SharedPreferences store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        String id = store.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            store.edit().putString(KEY_ID, id).apply();
        }
        info = new Info(id, false);
    }

    public Info getInfo() {
        if (info == null) throw new IllegalStateException("Not started");
        return info;
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }

        @Override
        public String toString() {
            return "{" + id + "}" + limitAdTracking;
        }
    }
}
