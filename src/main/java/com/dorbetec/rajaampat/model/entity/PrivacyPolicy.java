package com.dorbetec.rajaampat.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The active privacy policy: its id doubles as the version the app remembers, and the body is
 * the page shown to the user.
 */
public class PrivacyPolicy {

    @SerializedName("id")
    Long id;

    @SerializedName("published_date")
    long publishedDate;

    @SerializedName("body")
    String body;

    public Long getId() {
        return id;
    }

    public long getPublishedDate() {
        return publishedDate;
    }

    public String getBody() {
        return body;
    }
}
