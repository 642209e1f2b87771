/*
 * Holds one server promotion both as Gson's target for the JSON or push payload and as a stored
 * row, so one object serves both. The setters let other code build or patch a promotion, the
 * getters feed the view model conversion, and isPromotionValid tests the date window and the
 * delete flag against the device clock at the moment it is called.
 */
package com.dorbetec.rajaampat.model.entity;

import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Table;

/**
 * A promotion from the server, stored in the PROMOTION table under the server's id. Field names
 * are the column names the queries use (START_DATE, END_DATE) and the names PromotionVM converts
 * from; the keys follow the push payload of a promotion.
 */
@Table
public class Promotion {

    /**
     * Boxed, so a payload without an id leaves it null; the primitive fields fall back to 0 or
     * false instead.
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
     * The end arrives under end_date_timestamp while the start uses start_date; both must hold
     * epoch milliseconds, since each is compared with System.currentTimeMillis().
     */
    @SerializedName("end_date_timestamp")
    long endDate;

    @SerializedName("start_date")
    long startDate;

    @SerializedName("url")
    String url;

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

    /**
     * A plain int code from the server; this class gives it no meaning of its own.
     */
    @SerializedName("type")
    int type;

    @SerializedName("image_url")
    String imageUrl;

    /**
     * isPromotionValid does not read this flag: the date window is checked whatever it holds.
     */
    @SerializedName("is_period")
    boolean isUsingPeriod;

    @SerializedName("is_popup")
    boolean isPopupNotif;

    /**
     * Gson can create instances through this no-argument constructor and then fill the fields by
     * reflection.
     */
    public Promotion() {
    }

    /**
     * Valid means not flagged deleted and running now, both bounds inclusive as in the local
     * list query.
     */
    public boolean isPromotionValid() {
        // The clock is read once so both bounds are tested against the same instant.
        long now = System.currentTimeMillis();
        // Example: with startDate 1000 and endDate 2000, now 1000 and now 2000 are valid, and 999
        // and 2001 are not. A missing end_date_timestamp leaves endDate at 0, so that promotion is
        // never valid.
        return !isDelete && startDate <= now && endDate >= now;
    }

    public Long getId() {
        return id;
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

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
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

    public boolean isUsingPeriod() {
        return isUsingPeriod;
    }

    public void setUsingPeriod(boolean usingPeriod) {
        isUsingPeriod = usingPeriod;
    }

    public void setPopupNotif(boolean popupNotif) {
        isPopupNotif = popupNotif;
    }
}
