package com.dorbetec.rajaampat.model.viewmodel.MessagePager;

import com.dorbetec.framework.android.annotation.Convert;

/**
 * Pager item for one message, converted from a Message. The display date is filled in by the
 * presenter after conversion.
 */
public class Notice extends MessagePagerItem {

    @Convert("id")
    private Long messageId;

    @Convert("title")
    private String messageTitle;

    @Convert("publishedDate")
    private long messagePublishedDate;

    private String dateInString;

    public Notice() {
    }

    public Long getMessageId() {
        return messageId;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public long getMessagePublishedDate() {
        return messagePublishedDate;
    }

    public String getDateInString() {
        return dateInString;
    }

    public void setDateInString(String dateInString) {
        this.dateInString = dateInString;
    }
}
