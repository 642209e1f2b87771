/*
 * Keeps the first message-list result and the load-more results as separate methods, so
 * implementers can treat the two differently, and adds a loading toggle.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import com.dorbetec.framework.android.annotation.Main;
import com.dorbetec.rajaampat.model.viewmodel.MessageVM;

import java.util.List;

@Main
public interface MessageListViewCallback {

    void onShowLoading(boolean isLoading);

    void onRequestListMessageResult(List<MessageVM> messageVMList);

    void onLoadMoreMessageResult(List<MessageVM> messageVMList);

}
