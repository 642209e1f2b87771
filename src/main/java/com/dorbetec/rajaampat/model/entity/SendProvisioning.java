/*
 * Collects the account and the device identifiers for a provisioning request through setters,
 * ready to be serialized into the request body; the only getter returns the account.
 */
package com.dorbetec.rajaampat.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Provisioning request: the signed-in account and the device's identifiers. The account travels
 * under the same key the provisioning reply returns it.
 */
public class SendProvisioning {

    private SamsungAccountUser samsungAccountUser;

    /**
     * Each identifier is kept as the string it was given; nothing here checks its format.
     */
    @SerializedName("imei")
    String imei;

    @SerializedName("mac")
    String mac;

    @SerializedName("model")
    String model;

    @SerializedName("asn")
    String asn;

    @SerializedName("ssn")
    String ssn;

    @SerializedName("google_ads_id")
    String googleAdsId;

    public SamsungAccountUser getSamsungAccountUser() {
        return samsungAccountUser;
    }

    public void setSamsungAccountUser(SamsungAccountUser samsungAccountUser) {
        this.samsungAccountUser = samsungAccountUser;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setAsn(String asn) {
        this.asn = asn;
    }

    public void setSsn(String ssn) {
        this.ssn = ssn;
    }

    public void setGoogleAdsId(String googleAdsId) {
        this.googleAdsId = googleAdsId;
    }
}
