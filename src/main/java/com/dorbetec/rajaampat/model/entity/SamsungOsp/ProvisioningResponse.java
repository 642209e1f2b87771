/*
 * Carries a numeric user identifier that Gson reads from the sbaas_user_id JSON key, next to an
 * account-user object that is reached only through a plain getter and setter.
 */
package com.dorbetec.rajaampat.model.entity.SamsungOsp;

import com.google.gson.annotations.SerializedName;
import com.dorbetec.rajaampat.model.entity.SamsungAccountUser;

public class ProvisioningResponse {
    private SamsungAccountUser samsungAccountUser;

    @SerializedName("sbaas_user_id")
    public long sbaas_user_id;

    public SamsungAccountUser getSamsungAccountUser() {
        return samsungAccountUser;
    }

    public void setSamsungAccountUser(SamsungAccountUser samsungAccountUser) {
        this.samsungAccountUser = samsungAccountUser;
    }
}
