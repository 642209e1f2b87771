/*
 * Request body that sends the device model under the JSON key device_model. The getter and setter
 * only wrap the public field.
 */
package com.dorbetec.rajaampat.entity;

import com.google.gson.annotations.SerializedName;

public class CheckForceMigrateRequest {
    @SerializedName("device_model")
    public String deviceModel;

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }
}
