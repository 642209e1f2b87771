/*
 * Callback that receives either an FCM token or a failure signal with no details.
 */
package com.dorbetec.rajaampat.utility;

public interface FcmResultCallback{
    void onResult(String fcmToken);

    void onFailed();
}
