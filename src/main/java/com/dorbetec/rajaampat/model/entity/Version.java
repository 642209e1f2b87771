/*
 * Gson mapping of a version check result: the latest version code, a forced-update flag and a
 * model type. The static VERSION_CODE_* values 0 to 3 and the GPT and RPT strings are constants
 * for callers; nothing in this class compares against them.
 */
package com.dorbetec.rajaampat.model.entity;

import com.google.gson.annotations.SerializedName;

public class Version {
    public static int VERSION_CODE_UNKNOWN = 0;
    public static int VERSION_CODE_NO_UPDATE = 1;
    public static int VERSION_CODE_SOFT_UPDATE = 2;
    public static int VERSION_CODE_FORCED_UPDATE = 3;
    public static String VERSION_GPT = "GPT";
    public static String VERSION_RPT = "RPT";

    @SerializedName("latest_version_code")
    public int versionCode;

    @SerializedName("is_force_update")
    public boolean forcedUpdate;

    @SerializedName("model_type")
    public String modelType;

    public Version(int versionCode, boolean forcedUpdate, String modelType) {

        this.versionCode = versionCode;
        this.forcedUpdate = forcedUpdate;
        this.modelType = modelType;
    }

    /**
     * Prints all three mapped fields, with modelType quoted.
     */
    @Override
    public String toString() {
        return "Version{" +
                "versionCode=" + versionCode +
                ", forcedUpdate=" + forcedUpdate +
                ", modelType='" + modelType + '\'' +
                '}';
    }
}
