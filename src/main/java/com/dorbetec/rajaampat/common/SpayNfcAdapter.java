/*
 * Process-wide wrapper that lets one activity at a time receive NFC-A tags through reader mode on
 * the default NfcAdapter. startNfcReading stores the activity and listener, then enables reader
 * mode with the shared callback. The callback forwards each tag to whichever listener is stored at
 * that moment. stopNfcReading disables reader mode on the stored activity and clears both fields.
 * On devices without NFC the adapter is null, and start and stop only update the fields.
 */
package com.dorbetec.rajaampat.common;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.dorbetec.rajaampat.SamsungPayApplication;

import timber.log.Timber;

public class SpayNfcAdapter {
    private static SpayNfcAdapter instance;
    private NfcAdapter nfcAdapter;
    private SpayNfcListener nfcListener;
    private Activity currentActivity;
    private NfcAdapter.ReaderCallback readerCallback = new NfcAdapter.ReaderCallback() {
        @Override
        public void onTagDiscovered(Tag tag) {
            Commons.logApplication("SpayNfcAdapter tag ok");
            // The listener is read when the tag arrives, so a tag seen after stopNfcReading has
            // cleared it is logged and dropped.
            if (nfcListener == null) {
                Commons.logError("SpayNfcAdapter listener NULL");
                return;
            }

            Commons.logApplication("SpayNfcAdapter listener ok");
            nfcListener.onTagDiscovered(tag);
        }
    };

    public SpayNfcAdapter() {
        // This is null on devices without NFC hardware, which is why every later use checks it
        // first.
        nfcAdapter = NfcAdapter.getDefaultAdapter(SamsungPayApplication.getContext());
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static SpayNfcAdapter getInstance(){
        if (instance == null){
            instance = new SpayNfcAdapter();
        }
        return instance;
    }

    public void startNfcReading(Activity activity, SpayNfcListener spayNfcListener){
        Timber.d("alif: startNfcReading for %s", activity.getClass().getSimpleName());
        if (spayNfcListener == null) {
            Commons.logApplication("spayNfcListener is null");
        } else {
            Commons.logApplication("spayNfcListener is available");
        }
        nfcListener = spayNfcListener;
        currentActivity = activity;
        if (nfcAdapter != null) {
            nfcAdapter.enableReaderMode(activity, readerCallback, flags, null);
        }
    }

    public void stopNfcReading(){
        // With no stored activity there is nothing to disable, but both fields are still cleared
        // below.
        if (nfcAdapter != null && currentActivity != null) {
            Commons.logApplication("SpayNfcAdapter stop");
            nfcAdapter.disableReaderMode(currentActivity);
        }
        currentActivity = null;
        nfcListener = null;
    }

    /**
     * Limits reader mode to NFC-A tags and skips the NDEF check, so raw tags reach the callback.
     */
    int flags =  NfcAdapter.FLAG_READER_NFC_A |
            NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK;

    public interface SpayNfcListener {
        void onTagDiscovered(Tag tag);
    }
}
