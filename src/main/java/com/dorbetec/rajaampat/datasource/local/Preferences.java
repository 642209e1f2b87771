/*
 * Offers typed static getters and setters over one key-value store from the shared library, each
 * pair bound to one of the key constants below. store() fetches that store with the application
 * context on each call, so this class keeps no state beyond the constants. String setters go
 * through putString, which turns null into removal; boolean, int, long and float values are
 * written directly. Each getter passes its own default, which is returned when the key has no
 * stored value. Only the saved-data setter writes two values in one call, and only the device id
 * getter writes while reading.
 */
package com.dorbetec.rajaampat.datasource.local;

import com.dorbetec.library.android.standard.data.PreferenceBase;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.model.entity.Version;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;

import java.util.UUID;

/**
 * The app's own settings and session values, kept in the library's encrypted preference store
 * (strings are stored encrypted, booleans and numbers as they are). Each getter returns what its
 * setter last wrote, or the default shown when nothing was written or the value was removed.
 */
public class Preferences {

    /**
     * These strings are the stored key names. Changing one makes its getter read a different key,
     * so values saved under the old name are no longer seen and the default comes back. Keys must
     * stay distinct, since two getters sharing a key would read each other's values. Package
     * visibility lets code in this package pass them to remove.
     */
    static final String SBAAS_TOKEN = "sbaas_token";
    static final String SBAAS_DEVICE_IDENTIFIER = "sbaas_device_identifier";
    static final String FCM_TOKEN = "fcm_token";
    static final String DANA_PUBLIC_ID = "dana_public_id";
    static final String DANA_NAME = "dana_name";
    static final String DANA_BALANCE = "dana_balance";
    static final String SPEAK_OUT = "speak_out";
    static final String UPDATE_MODEL_TYPE = "update_model_type";
    static final String LAST_USED_EMAIL = "last_used_email";
    static final String SAMSUNG_ACCOUNT_EMAIL = "samsung_account_email";
    static final String SAMSUNG_CARD_REGISTRATION_STATUS = "samsung_card_registration_status";
    static final String SAMSUNG_CARD_PREVIOUS_REGISTRATION_STATUS = "samsung_card_previous_registration_status";
    static final String SAMSUNG_CARD_BRI_X_KEY = "samsung_card_bri_x_key";
    static final String SAMSUNG_CARD_TNC_INSTALLMENT = "samsung_card_tnc_installment";
    static final String SAMSUNG_CARD_PRIVACY_POLICY_REGISTRATION = "samsung_card_privacy_policy_registration";
    static final String SAMSUNG_CARD_TNC_PRODUCT_INFORMATION = "samsung_card_tnc_product_information";
    static final String SAMSUNG_CARD_GO_TO_STORE = "samsung_card_go_to_store";
    static final String SAMSUNG_CARD_WA_CLICK_TO_CHAT = "samsung_card_wa_click_to_chat";
    static final String SAMSUNG_CARD_WEBVIEW_VERSION = "samsung_card_webview_version";
    static final String SAMSUNG_CARD_CAMERA_IMAGE = "samsung_card_camera_image";
    static final String LOGIN_SAMSUNG_PAY = "login_samsung_pay";
    static final String GET_STARTED = "get_started";
    static final String SAMSUNG_ACCOUNT_CHANGED_OR_DELETED = "samsung_account_changed_or_deleted";
    static final String BIOMETRIC_AUTH_STATUS = "biometric_auth_status";
    static final String SAMSUNG_CARD_CAMERA_IMAGE_ERROR = "samsung_card_camera_image_error";
    static final String SAMSUNG_CARD_CAMERA_IMAGE_SUCCESS = "samsung_card_camera_image_success";
    static final String HINT_CARD_ONBOARDING_SHOWN = "hint_card_onboarding_shown";
    static final String FORCE_MIGRATE = "force_migrate";
    static final String UPDATE_LATEST_VERSION_FORCED = "update_latest_version_forced";
    static final String POPUP_TIMER = "popup_timer";
    static final String PRIVACY_POLICY_SHOW_DIALOG = "privacy_policy_show_dialog";
    static final String SBAAS_USER_ID = "sbaas_user_id";
    static final String UPDATE_CODE = "update_code";
    static final String UPDATE_LATEST_VERSION = "update_latest_version";
    static final String CSCBANK_BG_LAST_UPDATE = "cscbank_bg_last_update";
    static final String DEFAULT_BANNER_LAST_UPDATE = "default_banner_last_update";
    static final String HIT_LAST_PROMOTION_DATE = "hit_last_promotion_date";
    static final String PRIVACY_POLICY_PUBLISHED_DATE = "privacy_policy_published_date";
    static final String PRIVACY_POLICY_VERSION = "privacy_policy_version";
    static final String SAMSUNG_CARD_SAVED_DATA = "samsung_card_saved_data";
    static final String SAMSUNG_CARD_SAVED_DATA_TIMESTAMP = "samsung_card_saved_data_timestamp";
    static final String HAS_AGREED_TERMS_CONDITION = "has_agreed_terms_condition";
    static final String HAS_SEEN_QUICK_ACCESS_GUIDE = "has_seen_quick_access_guide";
    static final String DEVICE_UUID = "device_uuid";
    static final String FOLD_SCREEN_STATUS = "fold_screen_status";
    static final String QR_SCAN_TOP_POSITION = "qr_scan_top_position";
    static final String QR_SCAN_BOTTOM_POSITION = "qr_scan_bottom_position";

    /**
     * Default for the saved-data timestamp when nothing has been saved.
     */
    private static final long SAMSUNG_CARD_SAVED_DATA_NONE = 0L;
    /**
     * Marker for no stored position. It is negative and so falls outside the fraction range a
     * stored position uses, which lets callers tell the two cases apart.
     */
    private static final float QR_SCAN_POSITION_NONE = -1f;

    /**
     * The library store for the application, fixed by its first getInstance call.
     */
    private static PreferenceBase store() {
        // The store is looked up on every access and not cached in a field here.
        return com.dorbetec.library.android.standard.data.Preferences.getInstance(SamsungPayApplication.getContext());
    }

    /**
     * A null value removes the key, so the getter gives its default again.
     */
    private static void putString(String key, String value) {
        // Only non-null strings reach put. For example, setToken(null) deletes the token key, and
        // getToken then returns its empty default.
        if (value == null) {
            remove(key);
        } else {
            store().put(key, value);
        }
    }

    /**
     * Removes the given keys; their getters return their defaults afterwards.
     */
    static void remove(String... keys) {
        // Takes varargs, so several keys can go in one call, as in remove(FCM_TOKEN, SBAAS_TOKEN).
        store().remove(keys);
    }

    /**
     * Most string getters default to the empty string, so a caller cannot tell a stored empty
     * string from a missing one.
     */
    public static String getToken() {
        return store().get(SBAAS_TOKEN, "");
    }

    public static void setToken(String value) {
        putString(SBAAS_TOKEN, value);
    }

    /**
     * Follows the same empty-default and null-removal rules as the token pair above.
     */
    public static String getDeviceIdentifier() {
        return store().get(SBAAS_DEVICE_IDENTIFIER, "");
    }

    public static void setDeviceIdentifier(String value) {
        putString(SBAAS_DEVICE_IDENTIFIER, value);
    }

    public static String getFCMToken() {
        return store().get(FCM_TOKEN, "");
    }

    public static void setFCMToken(String value) {
        putString(FCM_TOKEN, value);
    }

    public static String getDanaPublicId() {
        return store().get(DANA_PUBLIC_ID, "");
    }

    public static void setDanaPublicId(String value) {
        putString(DANA_PUBLIC_ID, value);
    }

    public static String getDanaName() {
        return store().get(DANA_NAME, "");
    }

    public static void setDanaName(String value) {
        putString(DANA_NAME, value);
    }

    /**
     * Stays a number ("0" until the first balance reply), since the card formats it as an amount.
     */
    public static String getDanaBalance() {
        // A null passed to the setter below removes the key, so this reads "0" again and not the
        // empty string.
        return store().get(DANA_BALANCE, "0");
    }

    public static void setDanaBalance(String value) {
        putString(DANA_BALANCE, value);
    }

    /**
     * One of speak_out_on, speak_out_off and voice_not_installed; empty until first chosen.
     */
    public static String getSpeakOut() {
        // Returns whatever the setter last wrote; nothing here checks it against the allowed
        // values.
        return store().get(SPEAK_OUT, "");
    }

    public static void setSpeakOut(String value) {
        putString(SPEAK_OUT, value);
    }

    public static String getModelType() {
        return store().get(UPDATE_MODEL_TYPE, "");
    }

    public static void setModelType(String value) {
        putString(UPDATE_MODEL_TYPE, value);
    }

    public static String getLastUsedEmail() {
        return store().get(LAST_USED_EMAIL, "");
    }

    public static void setLastUsedEmail(String value) {
        putString(LAST_USED_EMAIL, value);
    }

    public static String getSamsungAccountEmail() {
        return store().get(SAMSUNG_ACCOUNT_EMAIL, "");
    }

    public static void setSamsungAccountEmail(String value) {
        putString(SAMSUNG_ACCOUNT_EMAIL, value);
    }

    /**
     * "noneFilled" until the card server reports a status: the same state a reset writes.
     */
    public static String getSamsungCardRegistrationStatus() {
        // The previous-status key below defaults to the empty string instead, so the two read
        // differently before anything is stored.
        return store().get(SAMSUNG_CARD_REGISTRATION_STATUS, "noneFilled");
    }

    public static void setSamsungCardRegistrationStatus(String value) {
        putString(SAMSUNG_CARD_REGISTRATION_STATUS, value);
    }

    public static String getPreviousSamsungCardRegistrationStatus() {
        return store().get(SAMSUNG_CARD_PREVIOUS_REGISTRATION_STATUS, "");
    }

    public static void setPreviousSamsungCardRegistrationStatus(String value) {
        putString(SAMSUNG_CARD_PREVIOUS_REGISTRATION_STATUS, value);
    }

    public static String getSamsungCardBriXKey() {
        return store().get(SAMSUNG_CARD_BRI_X_KEY, "");
    }

    public static void setSamsungCardBriXKey(String value) {
        putString(SAMSUNG_CARD_BRI_X_KEY, value);
    }

    public static String getSamsungCardTncInstallment() {
        return store().get(SAMSUNG_CARD_TNC_INSTALLMENT, "");
    }

    public static void setSamsungCardTncInstallment(String value) {
        putString(SAMSUNG_CARD_TNC_INSTALLMENT, value);
    }

    public static String getSamsungCardPrivacyPolicyRegistration() {
        return store().get(SAMSUNG_CARD_PRIVACY_POLICY_REGISTRATION, "");
    }

    public static void setSamsungCardPrivacyPolicyRegistration(String value) {
        putString(SAMSUNG_CARD_PRIVACY_POLICY_REGISTRATION, value);
    }

    public static String getSamsungCardTncProductInformation() {
        return store().get(SAMSUNG_CARD_TNC_PRODUCT_INFORMATION, "");
    }

    public static void setSamsungCardTncProductInformation(String value) {
        putString(SAMSUNG_CARD_TNC_PRODUCT_INFORMATION, value);
    }

    public static String getSamsungCardGoToStore() {
        return store().get(SAMSUNG_CARD_GO_TO_STORE, "");
    }

    public static void setSamsungCardGoToStore(String value) {
        putString(SAMSUNG_CARD_GO_TO_STORE, value);
    }

    public static String getSamsungCardWAClickToChat() {
        return store().get(SAMSUNG_CARD_WA_CLICK_TO_CHAT, "");
    }

    public static void setSamsungCardWAClickToChat(String value) {
        putString(SAMSUNG_CARD_WA_CLICK_TO_CHAT, value);
    }

    public static String getSamsungCardWebviewVersion() {
        return store().get(SAMSUNG_CARD_WEBVIEW_VERSION, "");
    }

    public static void setSamsungCardWebviewVersion(String value) {
        putString(SAMSUNG_CARD_WEBVIEW_VERSION, value);
    }

    public static String getCameraImageBase64SamsungCard() {
        return store().get(SAMSUNG_CARD_CAMERA_IMAGE, "");
    }

    public static void setCameraImageBase64SamsungCard(String value) {
        putString(SAMSUNG_CARD_CAMERA_IMAGE, value);
    }

    /**
     * Boolean setters bypass putString because a primitive cannot be null. The only way back to
     * the false default is remove.
     */
    public static boolean isLogInSamsungPay() {
        return store().get(LOGIN_SAMSUNG_PAY, false);
    }

    public static void setLogInSamsungPay(boolean value) {
        store().put(LOGIN_SAMSUNG_PAY, value);
    }

    public static boolean isGetStarted() {
        return store().get(GET_STARTED, false);
    }

    public static void setGetStarted(boolean value) {
        store().put(GET_STARTED, value);
    }

    public static boolean isSamsungAccountChangedOrDeleted() {
        return store().get(SAMSUNG_ACCOUNT_CHANGED_OR_DELETED, false);
    }

    public static void setSamsungAccountChangedOrDeleted(boolean value) {
        store().put(SAMSUNG_ACCOUNT_CHANGED_OR_DELETED, value);
    }

    /**
     * Read with false as the default, so an unset flag counts as off.
     */
    public static boolean getBiometricAuthStatus() {
        return store().get(BIOMETRIC_AUTH_STATUS, false);
    }

    public static void setBiometricAuthStatus(boolean value) {
        store().put(BIOMETRIC_AUTH_STATUS, value);
    }

    public static boolean getCameraImageBase64SamsungCardIsError() {
        return store().get(SAMSUNG_CARD_CAMERA_IMAGE_ERROR, false);
    }

    public static void setCameraImageBase64SamsungCardIsError(boolean value) {
        store().put(SAMSUNG_CARD_CAMERA_IMAGE_ERROR, value);
    }

    public static boolean getCameraImageBase64SamsungCardIsSuccess() {
        return store().get(SAMSUNG_CARD_CAMERA_IMAGE_SUCCESS, false);
    }

    public static void setCameraImageBase64SamsungCardIsSuccess(boolean value) {
        store().put(SAMSUNG_CARD_CAMERA_IMAGE_SUCCESS, value);
    }

    public static boolean getHintCardOnBoardingHadBeenShown() {
        return store().get(HINT_CARD_ONBOARDING_SHOWN, false);
    }

    public static void setHintCardOnBoardingHadBeenShown(boolean value) {
        store().put(HINT_CARD_ONBOARDING_SHOWN, value);
    }

    public static boolean getIsForceMigrate() {
        return store().get(FORCE_MIGRATE, false);
    }

    public static void setIsForceMigrate(boolean value) {
        store().put(FORCE_MIGRATE, value);
    }

    public static boolean getLatestVersionIsForced() {
        return store().get(UPDATE_LATEST_VERSION_FORCED, false);
    }

    public static void setLatestVersionIsForced(boolean value) {
        store().put(UPDATE_LATEST_VERSION_FORCED, value);
    }

    public static boolean getPopupTimer() {
        return store().get(POPUP_TIMER, false);
    }

    public static void setPopupTimer(boolean value) {
        store().put(POPUP_TIMER, value);
    }

    public static boolean getShouldDisplayPrivacyPolicyDialog() {
        return store().get(PRIVACY_POLICY_SHOW_DIALOG, false);
    }

    public static void setShouldDisplayPrivacyPolicyDialog(boolean value) {
        store().put(PRIVACY_POLICY_SHOW_DIALOG, value);
    }

    /**
     * 0 until provisioning stores the server's user id.
     */
    public static Long getSbaasUserid() {
        // Returns a boxed Long with 0 as the default, so an unset id reads 0 and not null.
        return store().get(SBAAS_USER_ID, Long.valueOf(0L));
    }

    /**
     * The boxed value goes to put as given, without the null check putString applies to strings.
     */
    public static void setSbaasUserid(Long value) {
        store().put(SBAAS_USER_ID, value);
    }

    public static int getUpdateCode() {
        // The fallback is the unknown code from the version model, so an unset value reads as that
        // code and not 0.
        return store().get(UPDATE_CODE, Integer.valueOf(Version.VERSION_CODE_UNKNOWN));
    }

    public static void setUpdateCode(int value) {
        // Boxed explicitly, matching the boxed default the getter reads with.
        store().put(UPDATE_CODE, Integer.valueOf(value));
    }

    /**
     * -1 (no newer version known) until the version check stores one.
     */
    public static int getUpdateLatestVersion() {
        return store().get(UPDATE_LATEST_VERSION, Integer.valueOf(-1));
    }

    public static void setUpdateLatestVersion(int value) {
        store().put(UPDATE_LATEST_VERSION, Integer.valueOf(value));
    }

    /**
     * This value and the three longs after it read 0 until first written. Each setter stores the
     * value it is given, with no check that it only grows.
     */
    public static long getCscbankBgLastUpdate() {
        return store().get(CSCBANK_BG_LAST_UPDATE, Long.valueOf(0L));
    }

    public static void setCscbankBgLastUpdate(long value) {
        store().put(CSCBANK_BG_LAST_UPDATE, Long.valueOf(value));
    }

    public static long getDefaultBannerLastUpdate() {
        return store().get(DEFAULT_BANNER_LAST_UPDATE, Long.valueOf(0L));
    }

    public static void setDefaultBannerLastUpdate(long value) {
        store().put(DEFAULT_BANNER_LAST_UPDATE, Long.valueOf(value));
    }

    public static long getHitLastPromotionDate() {
        return store().get(HIT_LAST_PROMOTION_DATE, Long.valueOf(0L));
    }

    public static void setHitLastPromotionDate(long value) {
        store().put(HIT_LAST_PROMOTION_DATE, Long.valueOf(value));
    }

    public static long getPrivacyPolicyPublishedDate() {
        return store().get(PRIVACY_POLICY_PUBLISHED_DATE, Long.valueOf(0L));
    }

    public static void setPrivacyPolicyPublishedDate(long value) {
        store().put(PRIVACY_POLICY_PUBLISHED_DATE, Long.valueOf(value));
    }

    /**
     * -1 until a policy is seen, so the first active policy counts as new.
     */
    public static Long getPrivacyPolicyVersion() {
        return store().get(PRIVACY_POLICY_VERSION, Long.valueOf(-1L));
    }

    public static void setPrivacyPolicyVersion(Long value) {
        store().put(PRIVACY_POLICY_VERSION, value);
    }

    public static String getSamsungCardSavedData() {
        return store().get(SAMSUNG_CARD_SAVED_DATA, "");
    }

    /**
     * Also records when the data was saved, which is what its two-day expiry is measured from.
     */
    public static void setSamsungCardSavedData(String data) {
        // Two separate writes. A null data removes the data key but still stamps the current time,
        // in milliseconds since the epoch from System.currentTimeMillis.
        putString(SAMSUNG_CARD_SAVED_DATA, data);
        setSamsungCardSavedDataTimestamp(System.currentTimeMillis());
    }

    public static Long getSamsungCardSavedDataTimestamp() {
        // Reads 0, from the NONE constant, when the data was never saved.
        return store().get(SAMSUNG_CARD_SAVED_DATA_TIMESTAMP, Long.valueOf(SAMSUNG_CARD_SAVED_DATA_NONE));
    }

    public static void setSamsungCardSavedDataTimestamp(Long timestamp) {
        // Can be called alone to change the stamp without rewriting the data.
        store().put(SAMSUNG_CARD_SAVED_DATA_TIMESTAMP, timestamp);
    }

    public static boolean getHasAgreedTermsAndCondition() {
        return store().get(HAS_AGREED_TERMS_CONDITION, false);
    }

    public static void setHasAgreedTermsCondition(boolean agreed) {
        store().put(HAS_AGREED_TERMS_CONDITION, agreed);
    }

    public static boolean getHasSeenQuickAccessGuide() {
        return store().get(HAS_SEEN_QUICK_ACCESS_GUIDE, false);
    }

    /**
     * Takes no argument and only ever writes true, so the flag goes back to false only through
     * remove(HAS_SEEN_QUICK_ACCESS_GUIDE).
     */
    public static void setHasSeenQuickAccessGuide() {
        store().put(HAS_SEEN_QUICK_ACCESS_GUIDE, true);
    }

    /**
     * A random id made on first use and kept from then on; it stands in for the IMEI where the
     * device gives none.
     */
    public static String getDeviceUUID() {
        // Example: the first call gets the empty default, stores a new random UUID in its
        // 36-character text form and returns it, and later calls return that same text. If the key
        // is removed, or an empty string was stored, the next call makes a new id.
        String uuid = store().get(DEVICE_UUID, "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            store().put(DEVICE_UUID, uuid);
        }
        return uuid;
    }

    /**
     * Stored as the status's number (its ordinal, which FoldStatus.fromInteger reads back);
     * NO_DATA until a layout change has been seen.
     */
    public static SpayFoldDeviceManager.FoldStatus getFoldScreenStatus() {
        // The stored number goes through fromInteger, with 0 as the fallback when nothing is
        // stored.
        return SpayFoldDeviceManager.FoldStatus.fromInteger(store().get(FOLD_SCREEN_STATUS, Integer.valueOf(0)));
    }

    public static void setFoldScreenStatus(SpayFoldDeviceManager.FoldStatus foldStatus) {
        // Storing the ordinal ties saved values to the constant order of FoldStatus: inserting or
        // reordering constants changes what stored numbers read back as. A null status throws
        // NullPointerException here.
        store().put(FOLD_SCREEN_STATUS, Integer.valueOf(foldStatus.ordinal()));
    }

    /**
     * Top of the QR scan band as a fraction of the view height. Nothing in the app stores one, so
     * this is -1 unless the store holds a value, and the scanner then keeps its default frame.
     */
    public static float getQrScanTopPosition() {
        // The -1 marker is returned unchanged to the caller when no value is stored.
        return store().get(QR_SCAN_TOP_POSITION, Float.valueOf(QR_SCAN_POSITION_NONE));
    }

    /**
     * Bottom of the QR scan band, read like getQrScanTopPosition.
     */
    public static float getQrScanBottomPosition() {
        // Uses the same -1 marker, so top and bottom can each be unset on their own.
        return store().get(QR_SCAN_BOTTOM_POSITION, Float.valueOf(QR_SCAN_POSITION_NONE));
    }
}
