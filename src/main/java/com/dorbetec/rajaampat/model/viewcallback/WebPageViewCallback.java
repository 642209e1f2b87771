/*
 * Implementers show a binding dialog with a title and contents, and toggle loading.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface WebPageViewCallback {

    void showDanaBindingDialog(String title, String contents);

    /**
     * Takes a boxed Boolean, so a null value can be passed.
     */
    void showLoadingDialog(Boolean state);

}
