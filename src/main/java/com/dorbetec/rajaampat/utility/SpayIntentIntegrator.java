/*
 * Lets the scan be launched from an androidx Fragment. forSupportFragment builds the integrator
 * from the fragment's activity and keeps the fragment. startActivityForResult then starts the scan
 * through that fragment, so the result reaches the fragment's onActivityResult. The capture
 * activity class is kept here as well, with the library default used when none was set.
 */
package com.dorbetec.rajaampat.utility;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;

public class SpayIntentIntegrator extends IntentIntegrator {
    private Class<?> captureActivity;
    private Fragment supportFragment;

    public SpayIntentIntegrator(Activity activity) {
        super(activity);
    }

    @Override
    public SpayIntentIntegrator setCaptureActivity(Class<?> captureActivity) {
        this.captureActivity = captureActivity;
        return this;
    }

    @Override
    public Class<?> getCaptureActivity() {
        // Resolved once and cached; a later setCaptureActivity still replaces it.
        if (captureActivity == null) {
            captureActivity = getDefaultCaptureActivity();
        }
        return captureActivity;
    }

    public static SpayIntentIntegrator forSupportFragment(Fragment fragment) {
        SpayIntentIntegrator integrator = new SpayIntentIntegrator(fragment.getActivity());
        integrator.supportFragment = fragment;
        return integrator;
    }

    @Override
    protected void startActivityForResult(Intent intent, int code) {
        // Without a fragment, the launch goes through the activity given to the constructor.
        if (supportFragment != null) {
            supportFragment.startActivityForResult(intent, code);
        } else {
            super.startActivityForResult(intent, code);
        }
    }
}
