/*
 * Settings actions: open the quick, partner and send-log screens, and sign out. Only
 * openQuickSetting is marked @OnMain.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.framework.android.annotation.OnMain;

@Background
public interface MainPreferencePresenter {

    @OnMain
    void openQuickSetting();

    void openPartnerSetting();

    void openSendLogSetting();

    void signOut();

}
