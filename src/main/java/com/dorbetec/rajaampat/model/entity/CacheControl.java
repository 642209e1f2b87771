/*
 * Persisted record of a cache expiry time and nonce for one remote API. The constructor maps each
 * of nine known API names to a fixed id from 1 to 9, so every record for the same API carries the
 * same id. Any unknown name is logged and rejected with an exception.
 */
package com.dorbetec.rajaampat.model.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Table;
import com.dorbetec.rajaampat.common.Commons;

@Table
public class CacheControl {
    @SerializedName("ID")
    Long id;

    @SerializedName("API")
    String apiName;

    @Expose
    @SerializedName("EXPIRED_AT")
    long timestamp;

    @Expose
    @SerializedName("NONCE")
    Long nonce;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getNonce() {
        return nonce;
    }

    public void setNonce(Long nonce) {
        this.nonce = nonce;
    }

    public CacheControl() {

    }

    /**
     * Throws for any apiName outside the nine listed, including null, since TextUtils.equals(null,
     * "version") is false. For example, "message" gets id 3, while "msg" logs an error and throws.
     */
    public CacheControl(String apiName, long timestamp, Long nonce) throws Exception {
        this.apiName = apiName;
        this.timestamp = timestamp;
        this.nonce = nonce;

        if(TextUtils.equals(apiName, "version")) {
            this.id = 1L;
        } else if(TextUtils.equals(apiName, "app-messages")) {
            this.id = 2L;
        } else if(TextUtils.equals(apiName, "message")) {
            this.id = 3L;
        } else if(TextUtils.equals(apiName, "app-promotions")) {
            this.id = 4L;
        } else if(TextUtils.equals(apiName, "get-background-card")) {
            this.id = 5L;
        } else if(TextUtils.equals(apiName, "get-promotion-default")) {
            this.id = 6L;
        } else if(TextUtils.equals(apiName, "app-messages-by-id")) {
            this.id = 7L;
        } else if(TextUtils.equals(apiName, "app-promotion-by-id")) {
            this.id = 8L;
        } else if(TextUtils.equals(apiName, "app-deleted-messages")) {
            this.id = 9L;
        } else {
            Commons.logError("CacheControl API NAME IS WRONG: %s", apiName);
            throw new Exception("API NAME IS WRONG " + apiName);
        }
    }
}
