/*
 * Gson model that reads the numeric sbaas_user_id from a login reply.
 */
package com.dorbetec.rajaampat.datasource.remote.data;

import com.google.gson.annotations.SerializedName;

public class LoginSbaasResponse {

    @SerializedName("sbaas_user_id")
    public long sbaasUserId;

}
