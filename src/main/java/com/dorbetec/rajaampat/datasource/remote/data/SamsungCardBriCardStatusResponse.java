/*
 * Gson model for a card-status reply. Its responseData is a nested object holding a status, a
 * rejection time, a registration date, a signing link and a key string.
 */
package com.dorbetec.rajaampat.datasource.remote.data;

import com.google.gson.annotations.SerializedName;

public class SamsungCardBriCardStatusResponse {
    @SerializedName("responseCode")
    public int responseCode;
    @SerializedName("responseMessage")
    public String responseMessage;
    @SerializedName("responseData")
    public SamsungCardStatus responseData;

    public static class SamsungCardStatus {
        @SerializedName("status")
        public String status;
        /**
         * Times and dates are kept as raw strings and are not parsed here.
         */
        @SerializedName("rejectedTime")
        public String rejectedTime;
        @SerializedName("registerDate")
        public String registerDate;
        @SerializedName("digisignLink")
        public String digisignLink;
        @SerializedName("briXKey")
        public String briXKey;
    }
}
