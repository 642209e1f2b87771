/*
 * Declares message-list operations: two calls that return nothing, two paged lookups that return
 * lists of Message, and a per-id check that returns a boolean.
 */
package com.dorbetec.rajaampat.interactor;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.rajaampat.model.entity.Message;

import java.util.List;

@Background
public interface MessageListInteractor {
    void getMessageListFromServer();
    void getMessagesDeleted();
    List<Message> getMessage(int page);
    List<Message> getMessagesFromServerByPage(int page);
    boolean isMessageLocallyAvailable(long messageId);
}
