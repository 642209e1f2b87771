/*
 * Declares log submission: sending log text, optionally with screenshots and a retry count,
 * zipping a bitmap, and turning an activity result into a screenshot bitmap.
 */
package com.dorbetec.rajaampat.interactor;

import android.content.Intent;
import android.graphics.Bitmap;

import com.dorbetec.framework.android.annotation.Background;

import java.util.List;

@Background
public interface SendLogInteractor {
    boolean sendLogToServer(String log);

    boolean sendLogToServer(String log, boolean includeScreenShot, List<String> screenshotPaths, int retryCount);

    boolean prepareZipFile(Bitmap bmp);

    Bitmap submitLogScreenshot(int requestCode, int resultCode, Intent data);

}
