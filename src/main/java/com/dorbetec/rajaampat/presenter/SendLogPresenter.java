/*
 * Contract for the send-log screen: send logs with remarks, attach, process or remove a
 * screenshot, and start a call.
 */
package com.dorbetec.rajaampat.presenter;

import android.content.Intent;

import com.dorbetec.framework.android.annotation.Background;

@Background
public interface SendLogPresenter {
    void loadSendLog(String remarks);

    void addScreenShot();

    void callSamsung();

    void processScreenshot(int requestCode, int resultCode, Intent data);

    void removeScreenShot();
}
