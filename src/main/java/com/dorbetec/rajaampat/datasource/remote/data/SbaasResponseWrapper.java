/*
 * Generic Gson envelope for SBaaS replies: version, timestamp, HTTP code and result fields around
 * a payload of type T in data.
 */
package com.dorbetec.rajaampat.datasource.remote.data;

import com.google.gson.annotations.SerializedName;

public class SbaasResponseWrapper<T> {
    @SerializedName("api_version")
    public String apiVersion;
    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("http_code")
    public int httpCode;
    @SerializedName("result")
    public String result;
    @SerializedName("sbaas_version")
    public String sbaasVersion;
    @SerializedName("data")
    public T data;

}
