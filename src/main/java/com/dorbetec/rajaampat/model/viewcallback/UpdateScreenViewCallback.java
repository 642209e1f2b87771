/*
 * Implementers toggle the download-progress layout and show separate dialogs for network errors
 * and memory errors.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface UpdateScreenViewCallback {
    void setDownloadProgresslayout(boolean isShow);

    void showNetworkErrorDialog();

    void showMemoryErrorDialog();
}
