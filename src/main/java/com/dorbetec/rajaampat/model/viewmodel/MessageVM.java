/*
 * Carries one message's id, title, description, publish time and image URL as a ViewModel that
 * Android can pass between components as a Parcelable. The @Convert values give the key associated
 * with each field. The parcel constructor reads the five values in exactly the order writeToParcel
 * writes them, and CREATOR is the hook Android uses to rebuild an instance from a parcel.
 */
package com.dorbetec.rajaampat.model.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetec.framework.android.annotation.Convert;
import com.dorbetec.framework.android.commons.viewmodel.ViewModel;

public class MessageVM extends ViewModel implements Parcelable {

    @Convert("id")
    private Long messageId;

    @Convert("title")
    private String messageTitle;

    @Convert("description")
    private String messageDescription;

    /**
     * Package-private, unlike the other fields, so classes in this package can reach it without
     * the accessor.
     */
    @Convert("publishedDate")
    long messagePublishedDate;

    @Convert("imageUrl")
    private String messageImageUrl;

    public MessageVM() {
    }

    /**
     * Reads long, string, string, long, string: if a field is added or moved here, writeToParcel
     * must change the same way or later values are read into the wrong fields.
     */
    protected MessageVM(Parcel in) {
        messageId = in.readLong();
        messageTitle = in.readString();
        messageDescription = in.readString();
        messagePublishedDate = in.readLong();
        messageImageUrl = in.readString();
    }

    /**
     * The write order must stay matched to the parcel constructor; the id is written as a
     * primitive long.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(messageId);
        dest.writeString(messageTitle);
        dest.writeString(messageDescription);
        dest.writeLong(messagePublishedDate);
        dest.writeString(messageImageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the protected parcel constructor; newArray only allocates an
     * array of nulls of the requested size.
     */
    public static final Creator<MessageVM> CREATOR = new Creator<MessageVM>() {
        @Override
        public MessageVM createFromParcel(Parcel in) {
            return new MessageVM(in);
        }

        @Override
        public MessageVM[] newArray(int size) {
            return new MessageVM[size];
        }
    };

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageDescription() {
        return messageDescription;
    }

    public void setMessageDescription(String messageDescription) {
        this.messageDescription = messageDescription;
    }

    public long getMessagePublishedDate() {
        return messagePublishedDate;
    }

    public void setMessagePublishedDate(long messagePublishedDate) {
        this.messagePublishedDate = messagePublishedDate;
    }

    public String getMessageImageUrl() {
        return messageImageUrl;
    }

    public void setMessageImageUrl(String messageImageUrl) {
        this.messageImageUrl = messageImageUrl;
    }
}
