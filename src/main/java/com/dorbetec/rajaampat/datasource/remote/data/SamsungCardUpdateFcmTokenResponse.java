/*
 * The boxed Integer lets Gson leave httpCode null when http_code is absent, rather than 0.
 */
package com.dorbetec.rajaampat.datasource.remote.data;

import com.google.gson.annotations.SerializedName;

public class SamsungCardUpdateFcmTokenResponse {
    @SerializedName("http_code")
    public Integer httpCode; // nullable
    @SerializedName("data")
    public String data; // nullable
}
