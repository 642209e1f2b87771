/*
 * Builds the authentication prompt settings. It asks the androidx BiometricManager whether
 * biometrics can be used, and from that answer returns prompt info for either a fingerprint check
 * with a cancel button or a device PIN, pattern or password check.
 */
package com.dorbetec.rajaampat.view.commons;

import android.content.Context;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

public class BiometricUtils {

    public static boolean checkBioMetricSupported(Context context) {
        BiometricManager manager = BiometricManager.from(context);
        // Any result other than BIOMETRIC_SUCCESS counts as unsupported, such as no hardware or
        // nothing enrolled.
        return manager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    public static BiometricPrompt.PromptInfo getPromptInfo(Context context) {
        BiometricPrompt.PromptInfo promptInfo;

        if (checkBioMetricSupported(context)) {
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Samsung Pay")
                    .setSubtitle("Gunakan sidik jari Anda untuk memverifikasi identitas Anda.")
                    .setConfirmationRequired(true)
                    .setNegativeButtonText("Cancel")
                    .build();
        } else {
            // This branch sets no negative button. The androidx builder rejects a negative button
            // when device credentials are allowed, and requires one when they are not.
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Samsung Pay")
                    .setSubtitle("Gunakan PIN/Pola/Kata Sandi untuk memverifikasi identitas Anda.")
                    .setConfirmationRequired(true)
                    .setDeviceCredentialAllowed(true)
                    .build();
        }

        return promptInfo;
    }
}
