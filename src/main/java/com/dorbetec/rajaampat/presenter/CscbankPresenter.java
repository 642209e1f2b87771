/*
 * Declares actions for forwarding a CscbankEvent, opening the NFC and TTS install screens, and two
 * overloads that record the speak-out preference.
 */
package com.dorbetec.rajaampat.presenter;

import android.speech.tts.TextToSpeech;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.rajaampat.model.entity.CscbankEvent;

@Background
public interface CscbankPresenter {
    void sendEvent(CscbankEvent e);

    void openNfcSetting();

    void openTtsInstall();

    void setSpeakOutPreferences(int status);

    void setSpeakOutPreferences(TextToSpeech tts, String language);
}
