/*
 * Listener interface with one method that receives a computed fold status.
 */
package com.dorbetec.rajaampat.utility.fold;

public interface SpayFoldAbleCallback {
    void onIsFoldAble(SpayFoldDeviceManager.FoldStatus foldStatus);
}
