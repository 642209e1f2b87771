/*
 * Persisted record of a message token: whether sending it succeeded, when, and which endpoint it
 * was sent to. The constructor gives the two known endpoints fixed ids, 1 for
 * "register-message-token" and 2 for "update-cards", so each endpoint keeps a single record id.
 */
package com.dorbetec.rajaampat.model.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Table;

@Table
public class FcmToken {

    @SerializedName("TOKEN")
    String token;

    @SerializedName("IS_SUCCESS")
    boolean isSuccess;

    @SerializedName("TIMESTAMP")
    Long timestamp;

    @SerializedName("ENDPOINT_HIT")
    String endpointHit;

    public FcmToken() {
    }

    public FcmToken(String token, boolean isSuccess, Long timestamp, String endpointHit) {
        this.token = token;
        this.isSuccess = isSuccess;
        this.timestamp = timestamp;
        this.endpointHit = endpointHit;

        // Any other endpoint, or a null one, leaves id null rather than throwing, unlike
        // CacheControl, which rejects unknown names.
        if(TextUtils.equals(endpointHit, "register-message-token"))
            this.id = 1L;
        else if(TextUtils.equals(endpointHit, "update-cards"))
            this.id = 2L;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getEndpointHit() {
        return endpointHit;
    }

    public void setEndpointHit(String endpointHit) {
        this.endpointHit = endpointHit;
    }

    /**
     * Declared below the constructor, but it has no initializer, so the id set in the constructor
     * is kept.
     */
    @SerializedName("ID")
    Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
