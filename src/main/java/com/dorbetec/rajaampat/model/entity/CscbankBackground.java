package com.dorbetec.rajaampat.model.entity;

import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Table;

/**
 * Background art of one e-money card, stored under the card's code as id, with one image URL per
 * screen density. lastUpdate is what the next request sends back as last_update.
 */
@Table
public class CscbankBackground {

    @SerializedName("id")
    Long id;

    @SerializedName("last_update")
    long lastUpdate;

    @SerializedName("is_active")
    boolean isActive;

    @SerializedName("mdpi")
    String mdpi;

    @SerializedName("hdpi")
    String hdpi;

    @SerializedName("xhdpi")
    String xhdpi;

    @SerializedName("xxhdpi")
    String xxhdpi;

    @SerializedName("xxxhdpi")
    String xxxhdpi;

    public CscbankBackground() {
    }

    public Long getId() {
        return id;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public boolean isActive() {
        return isActive;
    }

    public String getMdpi() {
        return mdpi;
    }

    public String getHdpi() {
        return hdpi;
    }

    public String getXhdpi() {
        return xhdpi;
    }

    public String getXxhdpi() {
        return xxhdpi;
    }

    public String getXxxhdpi() {
        return xxxhdpi;
    }
}
