/*
 * Gson models for Dana replies, where each nested class maps the JSON keys responseCode,
 * responseMessage and responseData. Six of the seven carry responseData as a string-to-string map.
 * The transaction-history reply carries a list of Transaction entities instead.
 */
package com.dorbetec.rajaampat.datasource.remote.data;

import com.google.gson.annotations.SerializedName;
import com.dorbetec.rajaampat.model.entity.Transaction;

import java.util.HashMap;
import java.util.List;

public class DanaResponse {

    /**
     * DanaInteractorImpl.qrDana also reuses this class to read the error body of a failed QR
     * request, because only responseCode is needed there.
     */
    public static class ProvisioningResponse {

        /**
         * If the key is absent, Gson leaves this int at 0, so a missing code reads as 0.
         */
        @SerializedName("responseCode")
        public int responseCode;

        @SerializedName("responseMessage")
        public String responseMessage;
        @SerializedName("responseData")
        public HashMap<String, String> responseData;

    }

    public static class BindingResponse {

        @SerializedName("responseCode")
        public int responseCode;

        @SerializedName("responseMessage")
        public String responseMessage;
        @SerializedName("responseData")
        public HashMap<String, String> responseData;

    }

    public static class BalanceResponse {

        @SerializedName("responseCode")
        public int responseCode;

        @SerializedName("responseMessage")
        public String responseMessage;
        @SerializedName("responseData")
        public HashMap<String, String> responseData;

    }

    public static class UnbindingResponse {

        @SerializedName("responseCode")
        public int responseCode;

        @SerializedName("responseMessage")
        public String responseMessage;
        @SerializedName("responseData")
        public HashMap<String, String> responseData;

    }

    public static class TopupResponse {

        @SerializedName("responseCode")
        public int responseCode;

        @SerializedName("responseMessage")
        public String responseMessage;
        @SerializedName("responseData")
        public HashMap<String, String> responseData;

    }

    /**
     * qrDana treats responseCode 6006000 as success and then reads the redirectUrl key from
     * responseData.
     */
    public static class QrResponse {

        @SerializedName("responseCode")
        public int responseCode;

        @SerializedName("responseMessage")
        public String responseMessage;
        @SerializedName("responseData")
        public HashMap<String, String> responseData;

    }

    /**
     * Unlike the other replies, responseData here is a JSON array mapped to Transaction objects.
     */
    public static class TransactionHistoryResponse {

        @SerializedName("responseCode")
        public int responseCode;

        @SerializedName("responseMessage")
        public String responseMessage;
        @SerializedName("responseData")
        public List<Transaction> responseData;

    }

}
