package com.dorbetec.rajaampat.datasource.local;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.dorbetec.rajaampat.common.Commons;

/**
 * Removes what belongs to the signed-in user. Device and app settings stay: the FCM token, the
 * device id, agreements and guides seen, update and privacy-policy state, server-side
 * configuration and the configuration store.
 */
public class RemoverUtil {

    /**
     * Clears the session, the account, the partner e-wallet link, the co-branded card state, the
     * stored account, messages, promotions and cache-control entries, and the app's shown
     * notifications. The last used email and the changed-or-deleted flag stay, because the
     * account-changed alert still reads them after a forced logout.
     */
    public static void removeAllLocalDataWhenLogout(Context context) {
        Preferences.remove(
                Preferences.SBAAS_TOKEN,
                Preferences.SBAAS_USER_ID,
                Preferences.SBAAS_DEVICE_IDENTIFIER,
                Preferences.LOGIN_SAMSUNG_PAY,
                Preferences.GET_STARTED,
                Preferences.SAMSUNG_ACCOUNT_EMAIL,
                Preferences.BIOMETRIC_AUTH_STATUS,
                Preferences.SAMSUNG_CARD_REGISTRATION_STATUS,
                Preferences.SAMSUNG_CARD_PREVIOUS_REGISTRATION_STATUS,
                Preferences.SAMSUNG_CARD_BRI_X_KEY,
                Preferences.SAMSUNG_CARD_SAVED_DATA,
                Preferences.SAMSUNG_CARD_SAVED_DATA_TIMESTAMP,
                Preferences.SAMSUNG_CARD_CAMERA_IMAGE,
                Preferences.SAMSUNG_CARD_CAMERA_IMAGE_ERROR,
                Preferences.SAMSUNG_CARD_CAMERA_IMAGE_SUCCESS,
                // The promotions table is emptied below, so the newest promotion seen goes too.
                Preferences.HIT_LAST_PROMOTION_DATE);
        removeDana();

        Commons.deleteSamsungAccountFromDb();
        // Without the cache-control entries the server sends full lists again instead of 304.
        Commons.deleteCacheControl();

        NotificationManagerCompat.from(context).cancelAll();
    }

    /**
     * Forgets the partner e-wallet link: its public id, account name and balance.
     */
    public static void removeDana() {
        Preferences.remove(Preferences.DANA_PUBLIC_ID, Preferences.DANA_NAME, Preferences.DANA_BALANCE);
    }
}
