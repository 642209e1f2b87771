/*
 * Declares private string fields whose names match the getters of _Constant, plus a static helper
 * that builds a directory path under shared external storage.
 */
package com.dorbetec.rajaampat.utility;

import android.os.Environment;

import java.io.File;

public class Constant {
    private String CONS_ID;
    private String CONS_KEY;
    private String CONS_PASSWORD;

    private String FILE_DIR_PATH;

    private String UPDATE_SERVICE_NAME;
    private String UPDATE_BROADCAST;
    private String INTENT_VERSION_CODE;
    private String INTENT_FORCED_UPDATE;
    private String INTENT_MODEL_TYPE;
    private String APK_NAME;

    private String FINGERPRINT;
    private String SAMSUNG_PAY_CLIENT_SECRET;
    private String SAMSUNG_PAY_CLIENT_ID;
    private String SBAAS_SALT_KEY_1;
    private String SBAAS_SALT_KEY_2;
    private String FCM_SPAY_FULL;
    private String FCM_SPAY_ALL;
    private String FCM_SPAY_STUB;
    private String FORCE_LOGOUT;

    private String PROMOTION_IMAGE_PREFIX;

    private String SPAY_ALGORITHM_1;
    private String SPAY_ALGORITHM_2;

    public static final String getFileDir(){
        // Appends the platform separator and the folder name to the external storage root, so a
        // root of /storage/emulated/0 yields /storage/emulated/0/Samsung Pay. The folder is not
        // created here.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "Samsung Pay";
    }
}
