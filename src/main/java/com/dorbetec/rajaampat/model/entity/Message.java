/*
 * Holds one server message in two forms: Gson fills it from JSON through the snake_case key on
 * each field, and the @Table annotation stores the same object as a row, so a message read from
 * the network can be saved without copying. The accessors carry values to and from the view
 * models, and isMessageValid checks a message against the device clock each time it is called.
 */
package com.dorbetec.rajaampat.model.entity;

import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Table;

/**
 * A message from the server, stored in the MESSAGE table under the server's id. Field names are
 * the column names the queries use (PUBLISHED_DATE, IS_DELETE) and the names MessageVM and Notice
 * convert from.
 */
@Table
public class Message {

    /**
     * A boxed Long, so an id absent from the JSON stays null, while the primitive fields below
     * fall back to 0 or false.
     */
    @SerializedName("id")
    Long id;

    @SerializedName("title")
    String title;

    @SerializedName("description")
    String description;

    /**
     * Milliseconds since the epoch, because isMessageValid compares it with
     * System.currentTimeMillis().
     */
    @SerializedName("published_date")
    long publishedDate;

    @SerializedName("image_url")
    String imageUrl;

    @SerializedName("is_delete")
    boolean isDelete;

    @SerializedName("created_by")
    String createdBy;

    @SerializedName("segment_id")
    int segmentId;

    @SerializedName("created_date")
    long createdDate;

    @SerializedName("updated_by")
    String updatedBy;

    @SerializedName("sbaas_file_id")
    int sbaasFileId;

    @SerializedName("is_android_notif")
    boolean isAndroidNotif;

    /**
     * The date fields are plain longs, so a missing key leaves 0, which isMessageValid treats as
     * published long ago.
     */
    @SerializedName("updated_date")
    long updatedDate;

    @SerializedName("is_popup")
    boolean isPopupNotif;

    /**
     * Gson can create instances through this no-argument constructor and then fill the fields by
     * reflection.
     */
    public Message() {
    }

    /**
     * Valid means published (at or before now) and not flagged deleted, the same rows the local
     * list query returns.
     */
    public boolean isMessageValid() {
        // Example: with now at 5000, a message published at 5000 is valid, and one published at
        // 5001 is not until the clock passes it; isDelete true rules a message out whatever its
        // date.
        return !isDelete && publishedDate <= System.currentTimeMillis();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(long publishedDate) {
        this.publishedDate = publishedDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public int getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(int segmentId) {
        this.segmentId = segmentId;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public int getSbaasFileId() {
        return sbaasFileId;
    }

    public void setSbaasFileId(int sbaasFileId) {
        this.sbaasFileId = sbaasFileId;
    }

    public boolean isAndroidNotif() {
        return isAndroidNotif;
    }

    public void setAndroidNotif(boolean androidNotif) {
        isAndroidNotif = androidNotif;
    }

    public long getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(long updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setPopupNotif(boolean popupNotif) {
        isPopupNotif = popupNotif;
    }
}
