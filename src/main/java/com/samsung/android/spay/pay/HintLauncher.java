package com.samsung.android.spay.pay;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.spay.pay.util.SimpleLogUtil;

/**
 * Starts HintService while quick access is on for the lock screen or the home screen, and stops
 * it when both are off.
 */
public class HintLauncher {
    private static final String TAG = "Hint_Launcher";

    /**
     * isPersist asks HintService to mark its process important (extra "hint_process_is_persist").
     */
    public static void requestHintService(Context context, boolean isPersist) {
        int hintType = HintViewController.getDefaultHintType();
        Intent intent = new Intent(context, HintService.class);
        if (HintVisibilityController.isLockEnabled(context, hintType)
                || HintVisibilityController.isHomeEnabled(context, hintType)) {
            SimpleLogUtil.i(TAG, "start hint service, type : " + hintType + " , persist : " + isPersist);
            intent.putExtra("hint_type", hintType);
            intent.putExtra("hint_process_is_persist", isPersist);
            context.startService(intent);
        } else {
            SimpleLogUtil.i(TAG, "quick access is off, stop hint service");
            context.stopService(intent);
        }
    }
}
