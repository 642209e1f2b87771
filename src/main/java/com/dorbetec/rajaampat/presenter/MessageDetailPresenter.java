/*
 * Contract for the message detail screen: request the detail of one message by its id.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.annotation.Background;

/**
 * Presenter of  {@link MessageDetailPresenter}
 */
@Background
public interface MessageDetailPresenter {

    void requestMessageDetail(long messageId);

}
