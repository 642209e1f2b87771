/*
 * Contract for sending a single CscbankEvent to the server.
 */
package com.dorbetec.rajaampat.interactor;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.rajaampat.model.entity.CscbankEvent;

@Background
public interface CscbankInteractor {
    void sendEvent(CscbankEvent event);
}
