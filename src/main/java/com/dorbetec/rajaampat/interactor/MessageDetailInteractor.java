/*
 * Declares two lookups of a single Message, one by message id and one by message id plus schedule
 * id.
 */
package com.dorbetec.rajaampat.interactor;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.rajaampat.model.entity.Message;

@Background
public interface MessageDetailInteractor {
    Message requestMessageDetail(long messageId);
    Message requestScheduledMessageDetail(long messageId, String scheduleId);
}
