/*
 * Contract for the quick access screen, offering navigation to the QA page or to the main page.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.annotation.Background;

@Background
public interface QuickAccessPresenter {
    void openQAPage();

    void openMainPage();
}
