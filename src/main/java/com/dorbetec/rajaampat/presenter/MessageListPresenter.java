/*
 * Contract for a message list screen: load the first page of messages, load further pages, and
 * open a message's detail view or the update screen.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.rajaampat.model.viewmodel.MessageVM;

@Background
public interface MessageListPresenter {

    void requestMessageList();

    void loadMoreMessages();

    void openDetailActivity(long messageId);

    void openDetailActivity(MessageVM emailMessageDisplay, int messageStatus);

    void openUpdateScreen();
}
