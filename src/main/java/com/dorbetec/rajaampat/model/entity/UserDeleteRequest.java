package com.dorbetec.rajaampat.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Names the user to delete, under the same key the unbind route takes the id.
 */
public class UserDeleteRequest {

    @SerializedName("sbaas_user_id")
    Long userId;

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
