/*
 * Static helpers shared across the app, for tagged debug logging, dp and pixel conversion, device
 * identity and state checks (network, NFC, lock screen, automatic time), push-topic subscription,
 * opening store pages, clearing local database tables, cache-control records, and symmetric
 * encryption with hex and byte conversions. Most helpers reach the system through the application
 * context from SamsungPayApplication.getContext(), so that context must exist before they run. The
 * encryption path runs from decodeText, which turns hex-coded configuration strings into the key
 * text and cipher name, to generateKey, which hashes the key text into 16 bytes, to a Cipher whose
 * output is wrapped in Base64. The only mutable shared state is spamTime, used by isSpamming, and
 * one Random.
 */
package com.dorbetec.rajaampat.common;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.orm.SugarRecord;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.model.entity.CacheControl;
import com.dorbetec.rajaampat.model.entity.Message;
import com.dorbetec.rajaampat.model.entity.Promotion;
import com.dorbetec.rajaampat.model.entity.SamsungAccountUser;
import com.dorbetec.rajaampat.utility.FcmResultCallback;
import com.dorbetec.rajaampat.utility.IdentityTool;
import com.dorbetec.rajaampat.utility._Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import timber.log.Timber;

public class Commons {

    public static final String ISSUER_ID = "ISSUER_ID";

    /**
     * Prefixes that the log helpers put in front of each message, so log output from each area can
     * be filtered by its prefix.
     */
    private static final String LOG_APPLICATION_HEADER = "application::";
    private static final String LOG_DANA_HEADER = "dana::";
    private static final String LOG_ERROR_HEADER = "error::";
    private static final String LOG_HTTP_HEADER = "http::";
    private static final String LOG_SAMSUNGACCOUNT_HEADER = "samsungaccount::";

    public static final String PROMOTION_NATIVE = "1";
    public static final String PROMOTION_WEBVIEW = "2";
    public static final String PROMOTION_BROWSER = "3";
    public static final String PROMOTION_ID = "id";

    /**
     * Value of SystemClock.elapsedRealtime() at the last isSpamming call. Because it starts at 0,
     * the first call is flagged only if the device booted less than a second ago.
     */
    private static long spamTime = 0L;

    /**
     * One generator shared by every generateRandom call instead of a new one per call.
     */
    private static final Random random = new Random();

    public static void logApplication(String format, Object... args) {
        // The message is formatted here and passed to Timber as an argument of "%s%s", so a
        // percent sign in the formatted text is not read as a format code a second time. A format
        // string that does not match its args throws from String.format.
        Timber.d("%s%s" , LOG_APPLICATION_HEADER, String.format(format, args));
    }

    public static void logHttp(String str) {
        // Unlike the other log helpers this takes a finished string rather than a format and
        // arguments.
        Timber.d((new StringBuffer(LOG_HTTP_HEADER)).append(str).toString());
    }

    public static void logError(String format, Object... args) {
        Timber.d("%s%s", LOG_ERROR_HEADER, String.format(format, args));
    }

    public static void logSamsungAccount(String format, Object... args) {
        Timber.d("%s%s", LOG_SAMSUNGACCOUNT_HEADER, String.format(format, args));
    }

    public static void logDana(String format, Object... args) {
        Timber.d("%s%s", LOG_DANA_HEADER, String.format(format, args));
    }

    /**
     * Multiplies dp by densityDpi/160 using the system display metrics and rounds to a whole
     * pixel. For example, 2.5 dp at 420 dpi gives 2.5 * 2.625 = 6.5625, which rounds to 7.0.
     */
    public static float convertDpToPixel(Context context, float dp){
        Resources resources = context.getResources();
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }

    /**
     * Reads every stored account row but uses only the first one, and returns it decrypted.
     * Returns null when the table is empty.
     */
    public static SamsungAccountUser getSamsungAccountUserFromDb() {
        List<SamsungAccountUser> user_lists = SugarRecord.listAll(SamsungAccountUser.class);
        SamsungAccountUser user;
        if (user_lists.size() != 0) {
            user = user_lists.get(0);
            return user.decrypt();
        }
        else {
            return null;
        }
    }

    /**
     * Returns an empty string rather than null when no account row is stored, so callers can use
     * the result without a null check.
     */
    public static String getEmailFromDb() {
        SamsungAccountUser user = getSamsungAccountUserFromDb();
        if (user != null) {
            return user.getEmail();
        }
        else {
            return "";
        }
    }

    /**
     * Returns an empty string when no account row exists, the same rule as getEmailFromDb.
     */
    public static String getNameFromDb() {
        SamsungAccountUser user = getSamsungAccountUserFromDb();
        if (user != null) {
            return user.getName();
        }
        else {
            return "";
        }
    }

    /**
     * If IdentityTool returns null or an empty value, the device UUID kept in Preferences is
     * returned instead.
     */
    public static String getImei(Context context) {
        String imei = IdentityTool.getImei(context);
        if (TextUtils.isEmpty(imei)) {
            imei = Preferences.getDeviceUUID();
        }
        return imei;
    }

    public static String getPackageName() {
        return SamsungPayApplication.getContext().getPackageName();
    }


    /**
     * The token arrives asynchronously: this returns at once, and the callback runs later when the
     * task completes. Each completion calls exactly one of onFailed or onResult. With a null
     * callback the result is dropped, and nothing is logged.
     */
    public static void getFcmToken(final FcmResultCallback callback) {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (callback != null) {
                            if (!task.isSuccessful()) {
                                Timber.e(task.getException());

                                // An exception message may be null or empty, and TextUtils.isEmpty
                                // covers both, so the log line still reads sensibly.
                                final String errorResult = task.getException().getMessage();
                                if (TextUtils.isEmpty(errorResult)) {
                                    Commons.logError("unable to get fcm token: no error msg");
                                } else {
                                    Commons.logError("unable to get fcm token: %s", errorResult);
                                }
                                callback.onFailed();
                                return;
                            }
                            callback.onResult(task.getResult().getToken());
                        }
                    }
                });
    }

    public static float getScreenWidth(final Context context) {
        int screenWidth;
        // The current configuration gives the width in dp, which is then converted to pixels. For
        // example, 360 dp at 480 dpi gives 1080.
        screenWidth = context.getResources().getConfiguration().screenWidthDp;
        return Commons.convertDpToPixel(context, screenWidth);
    }

    public static float getScreenHeight(final Context context) {
        int screenHeight;
        screenHeight = context.getResources().getConfiguration().screenHeightDp;
        return Commons.convertDpToPixel(context, screenHeight);
    }

    public static int adjustAlpha(int color, float factor) {
        // Only alpha is scaled, and it is rounded to the nearest whole value. For example, alpha
        // 255 with factor 0.5 gives 127.5, which rounds to 128. The colour channels are copied
        // unchanged.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public static float getDimension(final Context context, int id) {
        return context.getResources().getDimension(id);
    }

    /**
     * Turns a dimension resource back into dp by dividing its pixel size by the system display
     * density. For example, 48 px at density 3.0 gives 16.
     */
    public static float getDimensionNonPixel(final Context context, int id) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float px = context.getResources().getDimension(id); // get as pixel
        return px/(metrics.density);
    }

    public static boolean isNetworkConnected(){
        ConnectivityManager cm = (ConnectivityManager) SamsungPayApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network. When there is one, it counts as connected
        // even while it is still connecting.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    public static String getAppVersion() {
        // The version name is a fixed string and is not read from the installed package, unlike
        // getAppVersionCode.
        return "3.2.01.0";
    }

    // Function to get the installed app version code, -1 when the package is not found
    public static int getAppVersionCode() {
        Context context = SamsungPayApplication.getContext();
        String packageName = context.getPackageName();
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Commons.logError("getAppVersionCode %s", e.getMessage());
        }
        return versionCode;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * Builds a label for a timestamp relative to now. The same day of year ("DDD") plus the same
     * year means today, which gives the localized today label and HH:mm. A different year gives
     * "dd MMM yy". Another day in the same year gives "dd MMM HH:mm". For example, day 061 now and
     * day 060 for time, in the same year, takes the third branch. All formats use the default
     * locale and time zone.
     */
    public static String getDate(long time, Context context) {
        long now = System.currentTimeMillis();
        String nowDate = new SimpleDateFormat("DDD").format(new Date(now));
        String nowYear = new SimpleDateFormat("yyyy").format(new Date(now));
        String timeDate = new SimpleDateFormat("DDD").format(new Date(time));
        String timeYear = new SimpleDateFormat("yyyy").format(new Date(time));

        // Same day and same year
        if (nowDate.equals(timeDate) && nowYear.equals(timeYear)) {
            String timeHour = new SimpleDateFormat("HH:mm").format(new Date(time));
            return context.getString(R.string.card_notice_time_today) + " " + timeHour;
        } else {
            // Not the same year
            if (!nowYear.equals(timeYear)) {
                return new SimpleDateFormat("dd MMM yy").format(new Date(time));
            } else {
                // Not the same day and same year
                return new SimpleDateFormat("dd MMM HH:mm").format(new Date(time));
            }
        }
    }

    // Function to get a date from string
    public static Date getDate(String date) {
        // Strings shorter than eight characters give null. Only the first eight characters are
        // parsed as yyyyMMdd, so any time part after them is ignored. A prefix that cannot be
        // parsed also gives null.
        if (date.length() < 8){
            return null;
        }

        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        try {
            return dateFormat.parse(date.substring(0, 8));
        } catch (ParseException e) {
            logError("getDate %s", e.getMessage());
            return null;
        }
    }

    public static void registerFCMTopicForActiveUser(Activity activity) {
        // Subscribes to both topics only when Play services are usable. Otherwise the availability
        // check may show a dialog, and nothing is subscribed.
        if(checkGoogleApiAvaliability(activity)) {
            FirebaseMessaging.getInstance().subscribeToTopic(_Constant.getFcmSpayFull());
            FirebaseMessaging.getInstance().subscribeToTopic(_Constant.getFcmSpayAll());
        }
    }

    public static void unregisterFCMTopic() {
        // Exceptions are logged and not thrown, so a failed unsubscribe does not stop the caller's
        // flow.
        try {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(_Constant.getFcmSpayFull());
            FirebaseMessaging.getInstance().unsubscribeFromTopic(_Constant.getFcmSpayAll());
        } catch (Exception e) {
            logError("unregisterFCMTopic %s", e.getMessage());
        }
    }

    public static void unregisterFCMStub() {
        try {
            // Same rule as unregisterFCMTopic: a failure is only logged.
            FirebaseMessaging.getInstance().unsubscribeFromTopic(_Constant.getFcmSpayStub());
        } catch (Exception e) {
            logError("unregisterFCMStub %s", e.getMessage());
        }
    }

    private static boolean checkGoogleApiAvaliability(Activity activity) {
        // Error code to manage when there is no Google service available on the device
        final int errorCode;

        // A null activity gives false without any check, because the error dialog needs an
        // activity. When the error can be resolved by the user, the dialog is shown with request
        // code 2404, but the method still returns false. The topics are subscribed only by a later
        // call made after the user has fixed the problem.
        if(activity != null) {
            errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
            if (errorCode != ConnectionResult.SUCCESS) {
                if(GoogleApiAvailability.getInstance().isUserResolvableError(errorCode)){
                    GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, 2404).show();
                }
                return false;
            }
            return true;
        }
        return false;
    }

    public static boolean isOnLockScreen() {
        PowerManager pm = (PowerManager) SamsungPayApplication.getContext().getSystemService(Context.POWER_SERVICE);
        KeyguardManager km = (KeyguardManager) SamsungPayApplication.getContext().getSystemService(Context.KEYGUARD_SERVICE);

        boolean isScreenOn = false;
        boolean deviceAndKeygaurdLocked = false;
        // If either system service is missing, both flags stay false and the method reports not
        // locked.
        if (pm != null && km != null) {
            isScreenOn = pm.isInteractive();
            // Non-short-circuit | and & evaluate both sides. The result is true only when the
            // screen is interactive and either the device or the keyguard is locked.
            deviceAndKeygaurdLocked = km.isDeviceLocked() | km.isKeyguardLocked();
        }

        return isScreenOn & deviceAndKeygaurdLocked;
    }

    //-------------------------------------------------------
    // Font Type
    //-------------------------------------------------------

    public static Typeface fontRobotoCondensed() {
        // Each call loads the font file from assets again. Nothing here caches the Typeface, so
        // callers that need it repeatedly should keep their own reference.
        return Typeface.createFromAsset(SamsungPayApplication.getContext().getAssets(), "fonts/RobotoCondensed.ttf");
    }

    public static Typeface fontNotoSans() {
        return Typeface.createFromAsset(SamsungPayApplication.getContext().getAssets(), "fonts/NotoSans-Regular.ttf");
    }

    public static Typeface fontRobotoBold() {
        return Typeface.createFromAsset(SamsungPayApplication.getContext().getAssets(), "fonts/Roboto-Bold.ttf");
    }

    public static Typeface fontRobotoMedium() {
        return Typeface.createFromAsset(SamsungPayApplication.getContext().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    public static Typeface fontRobotoRegular() {
        return Typeface.createFromAsset(SamsungPayApplication.getContext().getAssets(), "fonts/Roboto-Regular.ttf");
    }

    public static Typeface fontMontserratRegular() {
        return Typeface.createFromAsset(SamsungPayApplication.getContext().getAssets(), "fonts/Montserrat-Regular.ttf");
    }

    public static Typeface fontMontserratMedium() {
        return Typeface.createFromAsset(SamsungPayApplication.getContext().getAssets(), "fonts/Montserrat-Medium.ttf");
    }

    public static Typeface fontSamsungOne400() {
        return Typeface.createFromAsset(SamsungPayApplication.getContext().getAssets(), "fonts/SamsungOne-400.ttf");
    }

    public static Typeface fontSamsungOne700() {
        return Typeface.createFromAsset(SamsungPayApplication.getContext().getAssets(), "fonts/SamsungOne-700.ttf");
    }

    public static void openGalaxyAppStore() {
        Intent galaxyAppIntent = new Intent(Intent.ACTION_VIEW);
        galaxyAppIntent.setData(Uri.parse("samsungapps://ProductDetail/com.samsung.android.rajaampat"));
        galaxyAppIntent.setPackage("com.sec.android.app.samsungapps");
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        galaxyAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        SamsungPayApplication.getContext().startActivity(galaxyAppIntent);
    }

    public static int[] getDeviceScreenInfo(Context context) {
        int[] screenInfo = {0, 0};
        WindowManager windowService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(windowService == null) {
            return screenInfo;
        }
        Point point = new Point();
        // getRealSize returns the full physical display in pixels, including areas the system bars
        // cover. The {0, 0} default is returned only when there is no WindowManager.
        windowService.getDefaultDisplay().getRealSize(point);
        screenInfo[0] = point.x;
        screenInfo[1] = point.y;
        return screenInfo;
    }

    // Clear FLAG_SHOW_WHEN_LOCKED and FLAG_DISMISS_KEYGUARD when screen off
    public static void disableSupportOnLockScreen(Activity this_activity) {
        // Check if the screen is off
        final PowerManager pm = (PowerManager) SamsungPayApplication.getContext().getSystemService(Context.POWER_SERVICE);
        // The flags are cleared only when the screen is off. While the screen is on they stay set,
        // so the activity can keep showing over the lock screen.
        boolean isScreenOn = pm.isInteractive();
        if (!isScreenOn) {
            this_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    public static boolean isSpamming() {
        boolean isSpamming = false;
        // A call less than 1000 ms after the previous one counts as spamming. spamTime is updated
        // on every call, so a steady run of rapid calls keeps returning true. For example, calls
        // at 10000 and 10500 give false then true, and a call at 12000 gives false.
        if (SystemClock.elapsedRealtime() - spamTime < (1*1000)) {
            isSpamming = true;
        }
        spamTime = SystemClock.elapsedRealtime();
        return isSpamming;
    }

    public static boolean checkAutoTimeConfiguration() {
        boolean result = false;
        try {
            // Both automatic time and automatic time zone must be on. If either setting is off, or
            // reading it throws, the result is false.
            if (Settings.Global.getInt(SamsungPayApplication.getContext().getContentResolver(), Settings.Global.AUTO_TIME) > 0 &&
                    Settings.Global.getInt(SamsungPayApplication.getContext().getContentResolver(), Settings.Global.AUTO_TIME_ZONE) > 0) {
                result = true;
            }
        } catch (Exception e) {
            Commons.logError("checkAutoTimeConfiguration %s", e.getMessage());
        }
        return result;
    }

    public static boolean isXLargeTablet(Context context) {
        // Masks the size bits of screenLayout and compares them to the extra-large size class, so
        // anything at extra large or above counts.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static Uri saveImage(Context context, Bitmap bitmap) {
        try {
            // Always writes to the same file name in internal storage, so each call overwrites the
            // previous image.
            File image = new File(context.getFilesDir() + "/image.png");
            FileOutputStream outputStream = new FileOutputStream(image);
            // PNG is lossless and ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
            // The authority string must match the FileProvider declared for the app, or
            // getUriForFile throws. An IOException makes the method log and return null.
            return FileProvider.getUriForFile(context, "com.samsung.android.rajaampat", image);
        } catch (IOException e) {
            Commons.logError("saveImage %s", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Function to get Android Serial Number
     * @param context context used to read the serial
     * @return Android Serial
     */
    public static String getAndroidSerialNumber(Context context) {
        return IdentityTool.getAndroidSerialNumber(context);
    }

    /**
     * Function to get Samsung Serial Number
     * @return Samsung Serial number
     * @throws Exception when failed to get serial
     */
    public static String getSamsungSerialNumber() throws Exception {
        return IdentityTool.getSamsungSerialNumber();
    }

    /**
     * Function to get Advertising ID
     * @return Advertising ID
     * @throws Exception when failed to get advertising ID
     */
    public static String getGoogleAdsId() throws Exception {
        // The advertising id lookup blocks while it talks to Play services, so this must be called
        // off the main thread.
        return AdvertisingIdClient.getAdvertisingIdInfo(SamsungPayApplication.getContext()).getId();
    }

    public static void sendForceLogoutBroadcast() {
        // The intent goes through LocalBroadcastManager, so only receivers registered with it in
        // this process get the force-logout action.
        Intent intent = new Intent(_Constant.getForceLogout());
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(SamsungPayApplication.getContext());
        localBroadcastManager.sendBroadcast(intent);
    }

    public static void deleteSamsungAccountFromDb() {
        // Account, promotion and message rows are deleted together, so no messages or promotions
        // remain from the signed-out account.
        SugarRecord.deleteAll(SamsungAccountUser.class);
        SugarRecord.deleteAll(Promotion.class);
        SugarRecord.deleteAll(Message.class);
    }

    public static void deleteCacheControl() {
        SugarRecord.deleteAll(CacheControl.class);
        // Stored rows and the in-memory CacheControlTool state are cleared together, so a stale
        // in-memory entry cannot outlive the database.
        CacheControlTool.getInstance().reset();
    }

    public static void openGoogleStore(Activity activity) {
        // Any failure to start the activity, for example when the store app is not installed, is
        // caught and logged.
        try {
            Intent galaxyAppIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.samsung.android.rajaampat"));
            galaxyAppIntent.setPackage("com.android.vending");
            activity.startActivity(galaxyAppIntent);
        } catch (Exception e) {
            Commons.logError("openGoogleStore %s", e.getMessage());
        }
    }

    public static boolean isDeviceHasNfc() {
        NfcManager manager = (NfcManager) SamsungPayApplication.getContext().getSystemService(Context.NFC_SERVICE);
        // Reports only whether NFC hardware exists. isNfcActive also requires the adapter to be
        // switched on.
        NfcAdapter adapter = manager.getDefaultAdapter();
        return (adapter != null);
    }

    public static boolean isNfcActive() {
        NfcManager manager = (NfcManager) SamsungPayApplication.getContext().getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = manager.getDefaultAdapter();

        return adapter != null && adapter.isEnabled();
    }

    /**
     * Parses expired_at, nonce and api from the JSON, then saves a new record that keeps the later
     * of the incoming timestamp and the one already mapped to that api. For example, an existing
     * 2000 with an incoming 1500 saves 2000, and an incoming 2500 saves 2500. The map is only read
     * here. Any parse or save error gives null.
     */
    public static CacheControl saveCacheControl(String value, Map<String, CacheControl> cacheControlMap) {
        CacheControl cacheControl = null;
        try {
            JSONObject object = new JSONObject(value);
            final long timestamp = object.getLong("expired_at");
            // The nonce is read as an int and widened to long, so a value outside int range fails
            // the parse instead of being stored.
            final long nonce = object.getInt("nonce");
            final String api = object.getString("api");

            Timber.d("dev: saving to db: expired_at %d ; nonce %d ; api %s ; cache_control %s", timestamp, nonce, api, value);
            long existingTimestamp;
            CacheControl existingDate = cacheControlMap.get(api);
            if (existingDate != null && timestamp < existingDate.getTimestamp()) {
                existingTimestamp = existingDate.getTimestamp();
            } else {
                existingTimestamp = timestamp;
            }
            cacheControl = new CacheControl(api, existingTimestamp, nonce);
            SugarRecord.save(cacheControl);
        } catch (Exception e) {
            Timber.d("dev: cacheControl saveToDb: %s", e.getMessage());
        }

        return cacheControl;
    }

    public static boolean isCacheControlAvailable(String cacheControlJson) {
        boolean result = false;
        try {
            JSONObject object = new JSONObject(cacheControlJson);
            final String api = object.getString("api");

            if (!TextUtils.isEmpty(api)) {
                // Only these nine api names are accepted for caching. An empty or missing api, or
                // JSON that cannot be parsed, gives false.
                result = (TextUtils.equals(api, "version") ||
                        TextUtils.equals(api, "app-messages") ||
                        TextUtils.equals(api, "message") ||
                        TextUtils.equals(api, "app-promotions") ||
                        TextUtils.equals(api, "get-background-card") ||
                        TextUtils.equals(api, "get-promotion-default") ||
                        TextUtils.equals(api, "app-messages-by-id") ||
                        TextUtils.equals(api, "app-promotion-by-id") ||
                        TextUtils.equals(api, "app-deleted-messages"));
            }

            return result;
        } catch (Exception e) {
            Timber.d("dev: checkCacheControl: %s", e.getMessage());
            return false;
        }
    }

    public static String AESEncrypt(String valueToEnc) {
        String encryptedValue = null;
        Key key = null;
        try {
            // The key text and the cipher transformation both come from hex-coded constants that
            // decodeText turns into text. If either decodes to null, the exception is caught and
            // the method returns null.
            key = generateKey(decodeText(_Constant.getSpayAlgorithm2()));
            Cipher c = Cipher.getInstance(decodeText(_Constant.getSpayAlgorithm1()));
            c.init(Cipher.ENCRYPT_MODE, key);
            byte[] encValue = c.doFinal(valueToEnc.getBytes(Charset.forName("UTF-8")));
            // Base64.DEFAULT wraps long output with line breaks. AESDecrypt uses the same flag and
            // accepts that form back.
            encryptedValue = new String(Base64.encode(encValue, Base64.DEFAULT), Charset.defaultCharset());
        } catch (Exception e) {
            logError("AESEncrypt %s", e.getMessage());
            e.printStackTrace();
        }

        Timber.d("encryptedValue: " + encryptedValue);

        return encryptedValue;
    }

    /**
     * Reverses AESEncrypt with the same derived key and transformation. A wrong key, bad padding
     * or bad Base64 makes it log and return null.
     */
    public static String AESDecrypt(String encryptedValue) {
        String decryptedValue = null;
        Key key = null;
        try {
            key = generateKey(decodeText(_Constant.getSpayAlgorithm2()));
            Cipher c = Cipher.getInstance(decodeText(_Constant.getSpayAlgorithm1()));
            c.init(Cipher.DECRYPT_MODE, key);
            byte[] decodedValue = Base64.decode(encryptedValue, Base64.DEFAULT);
            byte[] decryptedVal = c.doFinal(decodedValue);
            decryptedValue = new String(decryptedVal, Charset.defaultCharset());
        } catch (Exception e) {
            logError("AESDecrypt %s", e.getMessage());
            e.printStackTrace();
        }

        Timber.d("encryptedValue: " + encryptedValue);

        return decryptedValue;
    }

    /**
     * Same steps as AESDecrypt, but the key text is passed in rather than taken from the constant.
     */
    public static String AESDecryptTemp(String encryptedValue, String key_str) {
        String decryptedValue = null;
        Key key = null;
        try {
            key = generateKey(key_str);
            Cipher c = Cipher.getInstance(decodeText(_Constant.getSpayAlgorithm1()));
            c.init(Cipher.DECRYPT_MODE, key);
            byte[] decodedValue = Base64.decode(encryptedValue, Base64.DEFAULT);
            byte[] decryptedVal = c.doFinal(decodedValue);
            decryptedValue = new String(decryptedVal, Charset.defaultCharset());
        } catch (Exception e) {
            logError("AESDecrypt %s", e.getMessage());
            e.printStackTrace();
        }

        Timber.d("encryptedValue: " + encryptedValue);

        return decryptedValue;
    }

    /**
     * Generate a 128 bit key from the given key_str String and return a Key object.
     * @return Key 128 bit key
     */
    private static Key generateKey(String key_str) throws Exception {
        byte[] keyValue = key_str.getBytes("UTF-8");
        MessageDigest sha = MessageDigest.getInstance("SHA-1");
        // SHA-1 returns 20 bytes. The next step keeps the first 16, so the same key text always
        // gives the same 128-bit key.
        keyValue = sha.digest(keyValue);

        /*** use only first 128 bit ***/
        keyValue = Arrays.copyOf(keyValue, 16);

        // The key spec is labelled with the same decoded transformation string that the cipher
        // uses.
        return new SecretKeySpec(keyValue, decodeText(_Constant.getSpayAlgorithm1()));
    }

    /**
     * Reads the input two characters at a time as hex and appends each value as one character. For
     * example, "4142" gives "AB". An odd length or a non-hex pair throws inside the loop, and the
     * method then returns null.
     */
    public static String decodeText(String value) {
        StringBuilder decodedString = new StringBuilder();
        try {
            for (int i = 0; i < value.length(); i += 2) {
                String str;
                str = value.substring(i, i + 2);
                decodedString.append((char) Integer.parseInt(str, 16));
            }
        } catch (Exception e) {
            Commons.logError("decodeText %s", e.getMessage());
            e.printStackTrace();
            return null;
        }
        return decodedString.toString();
    }

    public static void printStackTrace(String title) {
        try {
            // The exception is thrown and caught only to capture the current call stack, which is
            // printed after the title.
            throw new Exception();
        } catch(Exception e) {
            Timber.d(title);
            e.printStackTrace();
        }
    }

    public static int generateRandom() {
        // nextInt(8999) gives 0 to 8998. Adding 1000 gives a value from 1000 to 9998, always four
        // digits.
        return random.nextInt(8999) + 1000;
    }

    public static String stringToHexString(String value) {
        StringBuffer hex = new StringBuffer();
        char ch[] = value.toCharArray();

        for(int i = 0; i < ch.length; i++) {
            // Hex digits are not padded. A character below 0x10 gives one digit, and one above
            // 0xFF gives more than two, so the output has no fixed width.
            hex.append(Integer.toHexString((int)ch[i]));
        }

        return hex.toString();
    }

    /**
     * Expects an even-length string. Each pair becomes one byte, and the bytes are decoded as
     * UTF-8.
     */
    public static String hexStringToString(String hex) {
        int l = hex.length();
        byte[] data = new byte[l/2];
        for (int i = 0; i < l; i += 2) {
            data[i/2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i+1), 16));
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String byteArrayToHexString(byte[] bytes){
        char[] hexArray = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for(int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns the signed byte into 0 to 255, so byte -1 becomes 255 and is
            // written as "FF". The output is upper case, two characters per byte.
            v = bytes[j] & 0xFF;
            hexChars[j*2] = hexArray[v >>> 4];
            hexChars[j*2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static byte[] hexStringToByteArray(String s) throws IllegalArgumentException {
        int len = s.length();
        // An odd length is rejected before any work, because the last pair would be incomplete.
        if (len % 2 == 1) {
            throw new IllegalArgumentException("Hex string must have even number of characters");
        }
        byte[] data = new byte[len / 2]; // Allocate 1 byte per 2 hex characters
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * Adds up all lengths first. copyOf copies the first array and zero-fills the remaining space,
     * then each extra array is copied in order. For example, lengths 2, 3 and 1 give a size of 6,
     * with copies starting at offsets 2 and 5.
     */
    public static byte[] concatArrays(byte[] initialArray, byte[]... arrayToAdd) {
        int size = 0;

        size = size + initialArray.length;
        for(byte[] array : arrayToAdd) {
            size = size + array.length;
        }

        byte[] result = Arrays.copyOf(initialArray, size);
        int offset = initialArray.length;
        for(byte[] array : arrayToAdd) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }
}
