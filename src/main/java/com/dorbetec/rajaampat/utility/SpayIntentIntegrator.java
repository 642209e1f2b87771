package com.dorbetec.rajaampat.utility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps its own capture activity so the scan intent can target a custom scanner screen.
 */
public class SpayIntentIntegrator extends IntentIntegrator {
    private final Activity activity;
    private final Map<String, Object> moreExtras = new HashMap<>(3);
    private Class<?> captureActivity;
    private Fragment supportFragment;

    public SpayIntentIntegrator(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public Intent createScanIntent() {
        // An explicit intent to the capture activity that also carries the scan action and extras.
        Intent intentScan = super.createScanIntent();
        intentScan.setAction(Intents.Scan.ACTION);
        attachMoreExtras(intentScan);
        return intentScan;
    }

    @Override
    public SpayIntentIntegrator setCaptureActivity(Class<?> captureActivity) {
        this.captureActivity = captureActivity;
        return this;
    }

    @Override
    public Class<?> getCaptureActivity() {
        // Falls back to the library's default capture activity when none was set.
        if (captureActivity == null) {
            captureActivity = getDefaultCaptureActivity();
        }
        return captureActivity;
    }

    /**
     * The fragment must be attached so that getActivity returns its host.
     */
    public static SpayIntentIntegrator forSupportFragment(Fragment fragment) {
        SpayIntentIntegrator integrator = new SpayIntentIntegrator(fragment.getActivity());
        integrator.supportFragment = fragment;
        return integrator;
    }

    @Override
    protected void startActivityForResult(Intent intent, int code) {
        if (supportFragment != null) {
            supportFragment.startActivityForResult(intent, code);
        } else {
            super.startActivityForResult(intent, code);
        }
    }

    private void attachMoreExtras(Intent intent) {
        for (Map.Entry<String, Object> entry : moreExtras.entrySet()) {
            Object value = entry.getValue();
            // Boxed numbers, booleans and bundles keep their type so the receiver can read them
            // with the matching getter. Anything else is sent as its string form.
            if (value instanceof Integer) {
                intent.putExtra(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(entry.getKey(), (Long) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(entry.getKey(), (Boolean) value);
            } else if (value instanceof Double) {
                intent.putExtra(entry.getKey(), (Double) value);
            } else if (value instanceof Float) {
                intent.putExtra(entry.getKey(), (Float) value);
            } else if (value instanceof Bundle) {
                intent.putExtra(entry.getKey(), (Bundle) value);
            } else {
                intent.putExtra(entry.getKey(), value.toString());
            }
        }
    }
}
