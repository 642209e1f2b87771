package com.dorbetec.rajaampat.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the deleted-messages list: the id of a message the server has deleted.
 */
public class MessagesDeleted {

    @SerializedName("id")
    long id;

    public long getId() {
        return id;
    }
}
