/*
 * One method passes a message string for the implementer to copy.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface TransactionDetailViewCallback {

    void copyToClipboard(String message);
}
