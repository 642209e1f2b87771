/*
 * Declares one update check, marked @OnMain as well as the interface-level @Background.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.framework.android.annotation.OnMain;

@Background
public interface CheckUpdateServicePresenter {
    @OnMain
    void checkUpdate();
}
