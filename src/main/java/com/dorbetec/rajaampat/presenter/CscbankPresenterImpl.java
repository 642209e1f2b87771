/*
 * Links the card screen's view to an interactor and a router, both built through the framework
 * Factory. Events reach the interactor only while a stored login flag is set. Speech setup works
 * in two steps: the TextToSpeech overload searches the engine's voices for an installed one
 * matching the chosen language, gives it (or null) to the view, then calls the int overload with a
 * status. That overload stores a speak-out string in Preferences, keeping a prior "speak_out_off"
 * and otherwise turning speech on, unless the status marks the voice as not installed.
 */
package com.dorbetec.rajaampat.presenter;

import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.text.TextUtils;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.interactor.CscbankInteractor;
import com.dorbetec.rajaampat.interactor.CscbankInteractorImpl;
import com.dorbetec.rajaampat.model.entity.CscbankEvent;
import com.dorbetec.rajaampat.model.viewcallback.CscbankCardViewCallback;
import com.dorbetec.rajaampat.router.CscbankRouter;
import com.dorbetec.rajaampat.router.CscbankRouterImpl;

import timber.log.Timber;

public class CscbankPresenterImpl extends Presenter<CscbankCardViewCallback> implements CscbankPresenter {

    private CscbankInteractor cscbankInteractor;
    private CscbankRouter cscbankRouter;

    /**
     * Exact voice name that the Indonesian branch matches; a voice with any other name is passed
     * over.
     */
    private static final String idnId = "id-ID-language";

    // Status codes passed to setSpeakOutPreferences(int)
    private static final int VOICE_AVAILABLE = 1;
    /**
     * Only this value is special to the int overload; every other status, VOICE_AVAILABLE
     * included, takes the on/off branch.
     */
    private static final int VOICE_NOT_INSTALLED = -9;


    public CscbankPresenterImpl(AppBase app, CscbankCardViewCallback view) {
        super(app, view);
        cscbankInteractor = (CscbankInteractor) Factory.build().interactor(app, CscbankInteractorImpl.class);
        cscbankRouter = (CscbankRouter) Factory.build().router(app, CscbankRouterImpl.class);
    }


    @Override
    public void sendEvent(CscbankEvent e) {
        // When the stored login flag is false, the event is dropped with no callback to the view.
        boolean isOnSamsungPay = Preferences.isLogInSamsungPay();

        if (isOnSamsungPay) cscbankInteractor.sendEvent(e);
    }

    @Override
    public void openNfcSetting() {
        cscbankRouter.openNfcSetting();
    }

    @Override
    public void openTtsInstall() {
        cscbankRouter.openTtsInstall();
    }

    @Override
    public void setSpeakOutPreferences(int status) {
        // Stores "voice_not_installed" and returns early, so the earlier on/off choice is
        // replaced.
        if (status == VOICE_NOT_INSTALLED) {
            Preferences.setSpeakOut("voice_not_installed");
            return;
        }

        // An empty or missing value defaults to on; "speak_out_off" is written back unchanged;
        // anything else, such as "voice_not_installed" after a voice becomes available, turns into
        // "speak_out_on".
        if (TextUtils.isEmpty(Preferences.getSpeakOut())) {
            Preferences.setSpeakOut("speak_out_on");
        } else if (TextUtils.equals(Preferences.getSpeakOut(), "speak_out_off")) {
            Preferences.setSpeakOut("speak_out_off");
        } else {
            Preferences.setSpeakOut("speak_out_on");
        }


    }

    @Override
    public void setSpeakOutPreferences(TextToSpeech tts, String language) {
        if ("indonesia".equals(language)) {
            // Returns on the first installed voice with the exact name; for example, with three
            // voices where the match is third, the two before it each log an error first.
            for (Voice voice : tts.getVoices()) {
                if (voice.getName().equals(idnId) && !voice.getFeatures().contains("notInstalled")) {
                    Timber.d("budi: isLanguageAvailable id %d", VOICE_AVAILABLE);
                    getView().setVoice(voice);

                    setSpeakOutPreferences(VOICE_AVAILABLE);
                    return;
                } else {
                    // Logged for every voice that fails the name or installed check, not only once
                    // per search.
                    Commons.logError("CscbankCardView indonesia voice need update/install/select");
                }
            }
        } else if ("english".equals(language)) {
            for (Voice voice : tts.getVoices()) {
                // Any voice whose locale language is "en" and country is "US" qualifies.
                if ("en".equals(voice.getLocale().getLanguage()) && voice.getLocale().getCountry().equals("US") && !voice.getFeatures().contains("notInstalled")) {
                    Timber.d("budi: isLanguageAvailable en %d", VOICE_AVAILABLE);
                    getView().setVoice(voice);

                    setSpeakOutPreferences(VOICE_AVAILABLE);
                    return;
                }
            }
        }

        // Reached when no voice matched, and also for any language other than "indonesia" or
        // "english".
        Timber.d("budi: getVoiceStatus %s %d", language, VOICE_NOT_INSTALLED);

        // The view gets null so that any voice it held before is cleared, and the stored
        // preference then becomes "voice_not_installed".
        getView().setVoice(null);

        setSpeakOutPreferences(VOICE_NOT_INSTALLED);
    }
}
