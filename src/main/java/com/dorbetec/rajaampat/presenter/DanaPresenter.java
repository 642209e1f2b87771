/*
 * Declares two actions: one with no arguments, and one that takes a web view URL.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.annotation.Background;

@Background
public interface DanaPresenter {
    void openDanaQrFragment();
    void openDanaQrWebview(String webviewUrl);
}
