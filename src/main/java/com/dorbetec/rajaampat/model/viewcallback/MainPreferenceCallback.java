/*
 * Two hooks, one that toggles a loading dialog and one that shows a toast message.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface MainPreferenceCallback {

    void onShowLoadingDialog(boolean isShow);

    void onShowToastMessage(String message);

}
