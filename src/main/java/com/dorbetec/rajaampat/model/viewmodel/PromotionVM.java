/*
 * Carries one promotion's seventeen values (authors, segment and file ids, creation, update, start
 * and end times, URL, title, description, type, image URL and three flags) as a ViewModel that
 * Android can pass between components as a Parcelable. The @Convert annotations pair each field
 * with a key, several of which differ from the field name, such as "id" for promotionId. The
 * parcel constructor and writeToParcel must walk the fields in the same order, because a parcel
 * holds only raw values with no names. The booleans travel as single bytes, and CREATOR is how
 * Android rebuilds an instance from a parcel. The getters and setters read and write the fields
 * directly, with no checks.
 */
package com.dorbetec.rajaampat.model.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetec.framework.android.annotation.Convert;
import com.dorbetec.framework.android.commons.viewmodel.ViewModel;

public class PromotionVM extends ViewModel implements Parcelable {

    @Convert("createdBy")
    private String promotionCreatedBy;

    @Convert("segmentId")
    private int promotionSegmentId;

    /**
     * The three timestamps here and updatedDate below are kept as raw long values; the class does
     * no date conversion.
     */
    @Convert("createdDate")
    private long promotionCreatedDate;

    @Convert("endDate")
    private long promotionEndDate;

    @Convert("startDate")
    private long promotionStartDate;

    @Convert("url")
    private String promotionUrl;

    /**
     * The boolean fields have getters named is plus the field name, such as isPromotionIsDelete,
     * so the "Is" appears twice.
     */
    @Convert("isDelete")
    private boolean promotionIsDelete;

    @Convert("description")
    private String promotionDescription;

    @Convert("updatedBy")
    private String promotionUpdatedBy;

    @Convert("sbaasFileId")
    private int promotionSbaasFileId;

    @Convert("isAndroidNotif")
    private boolean promotionIsAndroidNotif;

    @Convert("updatedDate")
    private long promotionUpdatedDate;

    @Convert("title")
    private String promotionTitle;

    /**
     * Boxed Long, unlike the other numeric fields, so it can be null before it is set.
     */
    @Convert("id")
    private Long promotionId;

    /**
     * type and imageUrl are package-private, unlike the rest, so classes in this package can reach
     * them directly.
     */
    @Convert("type")
    int type;

    @Convert("imageUrl")
    String imageUrl;

    @Convert("isUsingPeriod")
    private boolean promotionIsUsingPeriod;

    public PromotionVM() {
    }

    /**
     * Reads values in a fixed order: string, int, three longs, string, byte, two strings, int,
     * byte, long, string, long, int, string, byte; for example promotionSbaasFileId is the tenth
     * value and must match the tenth write in writeToParcel.
     */
    protected PromotionVM(Parcel in) {
        promotionCreatedBy = in.readString();
        promotionSegmentId = in.readInt();
        promotionCreatedDate = in.readLong();
        promotionEndDate = in.readLong();
        promotionStartDate = in.readLong();
        promotionUrl = in.readString();
        // Any non-zero byte counts as true, so the 1 or 0 written by writeToParcel round-trips to
        // the same boolean.
        promotionIsDelete = in.readByte() != 0;
        promotionDescription = in.readString();
        promotionUpdatedBy = in.readString();
        promotionSbaasFileId = in.readInt();
        promotionIsAndroidNotif = in.readByte() != 0;
        promotionUpdatedDate = in.readLong();
        promotionTitle = in.readString();
        // Read as a primitive long and boxed into the Long field, mirroring the writeLong in
        // writeToParcel.
        promotionId = in.readLong();
        type = in.readInt();
        imageUrl = in.readString();
        promotionIsUsingPeriod = in.readByte() != 0;
    }

    public String getPromotionCreatedBy() {
        return promotionCreatedBy;
    }

    public void setPromotionCreatedBy(String promotionCreatedBy) {
        this.promotionCreatedBy = promotionCreatedBy;
    }

    public int getPromotionSegmentId() {
        return promotionSegmentId;
    }

    public void setPromotionSegmentId(int promotionSegmentId) {
        this.promotionSegmentId = promotionSegmentId;
    }

    public long getPromotionCreatedDate() {
        return promotionCreatedDate;
    }

    public void setPromotionCreatedDate(long promotionCreatedDate) {
        this.promotionCreatedDate = promotionCreatedDate;
    }

    public long getPromotionEndDate() {
        return promotionEndDate;
    }

    public void setPromotionEndDate(long promotionEndDate) {
        this.promotionEndDate = promotionEndDate;
    }

    public long getPromotionStartDate() {
        return promotionStartDate;
    }

    public void setPromotionStartDate(long promotionStartDate) {
        this.promotionStartDate = promotionStartDate;
    }

    public String getPromotionUrl() {
        return promotionUrl;
    }

    public void setPromotionUrl(String promotionUrl) {
        this.promotionUrl = promotionUrl;
    }

    public boolean isPromotionIsDelete() {
        return promotionIsDelete;
    }

    public void setPromotionIsDelete(boolean promotionIsDelete) {
        this.promotionIsDelete = promotionIsDelete;
    }

    public String getPromotionDescription() {
        return promotionDescription;
    }

    public void setPromotionDescription(String promotionDescription) {
        this.promotionDescription = promotionDescription;
    }

    public String getPromotionUpdatedBy() {
        return promotionUpdatedBy;
    }

    public void setPromotionUpdatedBy(String promotionUpdatedBy) {
        this.promotionUpdatedBy = promotionUpdatedBy;
    }

    public int getPromotionSbaasFileId() {
        return promotionSbaasFileId;
    }

    public void setPromotionSbaasFileId(int promotionSbaasFileId) {
        this.promotionSbaasFileId = promotionSbaasFileId;
    }

    public boolean isPromotionIsAndroidNotif() {
        return promotionIsAndroidNotif;
    }

    public void setPromotionIsAndroidNotif(boolean promotionIsAndroidNotif) {
        this.promotionIsAndroidNotif = promotionIsAndroidNotif;
    }

    public long getPromotionUpdatedDate() {
        return promotionUpdatedDate;
    }

    public void setPromotionUpdatedDate(long promotionUpdatedDate) {
        this.promotionUpdatedDate = promotionUpdatedDate;
    }

    public String getPromotionTitle() {
        return promotionTitle;
    }

    public void setPromotionTitle(String promotionTitle) {
        this.promotionTitle = promotionTitle;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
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

    public boolean isPromotionIsUsingPeriod() {
        return promotionIsUsingPeriod;
    }

    public void setPromotionIsUsingPeriod(boolean promotionIsUsingPeriod) {
        this.promotionIsUsingPeriod = promotionIsUsingPeriod;
    }

    /**
     * Any field added to the class must be written here and read in the parcel constructor at the
     * same position, or it and every field after it shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(promotionCreatedBy);
        dest.writeInt(promotionSegmentId);
        dest.writeLong(promotionCreatedDate);
        dest.writeLong(promotionEndDate);
        dest.writeLong(promotionStartDate);
        dest.writeString(promotionUrl);
        // A boolean becomes byte 1 for true and 0 for false; the reader treats any non-zero byte
        // as true.
        dest.writeByte((byte) (promotionIsDelete ? 1 : 0));
        dest.writeString(promotionDescription);
        dest.writeString(promotionUpdatedBy);
        dest.writeInt(promotionSbaasFileId);
        dest.writeByte((byte) (promotionIsAndroidNotif ? 1 : 0));
        dest.writeLong(promotionUpdatedDate);
        dest.writeString(promotionTitle);
        // Unboxes promotionId into a primitive long, which is the form the parcel constructor
        // reads back.
        dest.writeLong(promotionId);
        dest.writeInt(type);
        dest.writeString(imageUrl);
        dest.writeByte((byte) (promotionIsUsingPeriod ? 1 : 0));
    }

    /**
     * Returns 0 because none of the fields is a special object such as a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances; createFromParcel delegates to the protected parcel
     * constructor.
     */
    public static final Creator<PromotionVM> CREATOR = new Creator<PromotionVM>() {
        @Override
        public PromotionVM createFromParcel(Parcel in) {
            return new PromotionVM(in);
        }

        @Override
        public PromotionVM[] newArray(int size) {
            return new PromotionVM[size];
        }
    };
}
