/*
 * Gives the home and wallet screens a fallback banner in the same JSON shape as a promotion. Its
 * keys repeat those of Promotion field for field, except is_popup, so one payload layout
 * deserializes into either class.
 */
package com.dorbetec.rajaampat.model.entity;

import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Table;

/**
 * The default banner shown when no promotion runs. It carries every field PromotionVM converts
 * from, since the home and wallet screens convert these like promotions; the fields without
 * accessors are filled from the server and read only by that conversion.
 */
@Table
public class PromotionDefault {

    /**
     * Boxed, so it stays null when the payload carries no id; setId is the only accessor for it.
     */
    @SerializedName("id")
    Long id;

    @SerializedName("created_by")
    String createdBy;

    @SerializedName("segment_id")
    int segmentId;

    @SerializedName("created_date")
    long createdDate;

    /**
     * As in Promotion, the end date arrives under end_date_timestamp and the start under
     * start_date.
     */
    @SerializedName("end_date_timestamp")
    long endDate;

    @SerializedName("start_date")
    long startDate;

    @SerializedName("url")
    String url;

    /**
     * Unlike Promotion, this class has no validity check and nothing here tests this flag or the
     * dates, so any filtering is left to the caller.
     */
    @SerializedName("is_delete")
    boolean isDelete;

    @SerializedName("description")
    String description;

    @SerializedName("updated_by")
    String updatedBy;

    @SerializedName("sbaas_file_id")
    int sbaasFileId;

    @SerializedName("is_android_notif")
    boolean isAndroidNotif;

    @SerializedName("updated_date")
    long updatedDate;

    @SerializedName("title")
    String title;

    @SerializedName("type")
    int type;

    @SerializedName("image_url")
    String imageUrl;

    @SerializedName("is_period")
    boolean isUsingPeriod;

    /**
     * Gson can create instances through this no-argument constructor and then fill the fields by
     * reflection.
     */
    public PromotionDefault() {
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(long updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
