/*
 * Declares one method that hands the implementer a Version object to broadcast.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import com.dorbetec.framework.android.annotation.Main;
import com.dorbetec.rajaampat.model.entity.Version;

@Main
public interface CheckUpdateServiceCallback {

    void broadcastUpdateResult(Version version);

}
