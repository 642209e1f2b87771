/*
 * Relays an NFC tag from the launching intent to MainActivity, then closes itself.
 */
package com.dorbetec.rajaampat.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.dorbetec.rajaampat.view.activity.mainActivity.MainActivity;

/**
 * Forwards the NFC tag from the launching intent to MainActivity.
 */

public class NfcLandingActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tag tag = getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG);
        openMainActivity(tag);
    }

    private void openMainActivity(Tag tag) {
        Intent mainIntent = new Intent(this, MainActivity.class);
        // CLEAR_TASK works only together with NEW_TASK. Together they start MainActivity as the
        // root of a fresh task, and the extras tell it an NFC tag is attached.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("nfc_intent_filter", true);
        mainIntent.putExtra("nfc_intent_filter_data", tag);
        startActivity(mainIntent);
        finish();
    }
}
