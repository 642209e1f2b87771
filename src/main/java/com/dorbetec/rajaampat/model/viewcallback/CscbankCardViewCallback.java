/*
 * Gives implementers a voice setter and a fold-status hook, plus two constants that every
 * implementer shares.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import android.speech.tts.Voice;

import com.dorbetec.framework.android.annotation.Main;
import com.dorbetec.rajaampat.common.IssuerCode;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;

@Main
public interface CscbankCardViewCallback {

    int cscbankCode = 3;
    /**
     * Implicitly static and final, and computed only once, when the interface is initialized, from
     * code 3.
     */
    String cscbankString = IssuerCode.getIssuerString(cscbankCode);

    void setVoice(Voice voice);
    void onFoldStatus(SpayFoldDeviceManager.FoldStatus status);
}
