/*
 * Hands an implementer one Message entity obtained from a notification, through a single method.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import com.dorbetec.framework.android.annotation.Main;
import com.dorbetec.rajaampat.model.entity.Message;

@Main
public interface MessageDetailViewCallback {

    void onGetMessageDetailFromNotification(Message message);

}
