package com.dorbetec.rajaampat.router;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Router;

public class CscbankRouterImpl extends Router implements CscbankRouter {
    public CscbankRouterImpl(AppBase appBase) {
        super(appBase);
    }

    @Override
    public void openTtsInstall() {
        Intent installIntent = new Intent();
        installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pinned to the Google TTS package. If that package is absent, no activity matches and
        // the intent is retried without the package restriction.
        installIntent.setPackage("com.google.android.tts");
        try {
            getRouterAction().startActivity(installIntent);
        } catch (ActivityNotFoundException e) {
            installIntent.setPackage(null);
            try {
                getRouterAction().startActivity(installIntent);
            } catch (ActivityNotFoundException ignored) {
                // No text-to-speech installer is available on this device.
            }
        }
    }

    @Override
    public void openNfcSetting() {
        // Opens the general wireless settings screen, restricted to the system settings package.
        Intent nfcOpenSetting = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        nfcOpenSetting.setPackage("com.android.settings");
        getRouterAction().startActivity(nfcOpenSetting);
    }

}
