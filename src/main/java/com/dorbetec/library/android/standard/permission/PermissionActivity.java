/*
 * Transparent, untitled activity that performs the system permission request for Permission and
 * reports back by local broadcast. It reads the request code, permissions and rationale flag from
 * its intent. When the flag is set and any permission needs a rationale, it broadcasts those
 * permissions and finishes without asking. Otherwise it asks the system, then broadcasts the
 * granted subset from the result callback before finishing.
 */
package com.dorbetec.library.android.standard.permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorbetec.library.android.standard.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionActivity extends AppCompatActivity {

    private static final String TAG = PermissionActivity.class.getCanonicalName();

    private int reqCode;
    private String[] permissions;
    private boolean shouldShowRationale;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_permission);

        final Bundle extras = getIntent().getExtras();
        // With no extras nothing is requested or broadcast, and the activity stays open.
        if (extras != null) {
            permissions = getIntent().getStringArrayExtra(PermissionIntentFactory.EXTRA_PERMISSION);
            reqCode = getIntent().getIntExtra(PermissionIntentFactory.EXTRA_PERMISSION_CODE, -1);

            shouldShowRationale = getIntent().getBooleanExtra(PermissionIntentFactory.EXTRA_PERMISSION_SHOW_RATIONALE, false);
            final String[] shouldShowPermissions = shouldShowRequestPermissionRationale(permissions);

            // Example: with the flag set and permissions {CAMERA, CONTACTS}, where only CAMERA
            // reports a rationale as due, the broadcast carries {CAMERA} and no system dialog is
            // shown.
            if (shouldShowRationale && shouldShowPermissions != null && shouldShowPermissions.length > 0) {
                Log.i(TAG, "--## Displaying permission rationale to provide additional context.");
                final Intent intent = PermissionIntentFactory.createPermissionShowRationaleIntent(this, reqCode, shouldShowPermissions);

                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                finish();
            } else {
                // Request for permission.
                ActivityCompat.requestPermissions(this, permissions, reqCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.d(TAG, "--## onRequestPermissionsResult[" + requestCode + "]:" + Arrays.toString(permissions) + ":" + Arrays.toString(grantResults));

        // Collects granted permissions by index, so grantResults and permissions must line up. For
        // example, permissions {A, B} with results {GRANTED, DENIED} broadcast {A}, and an empty
        // result array sends an empty list.
        final List<String> results = new ArrayList<String>();
        for (int index = 0; index < grantResults.length; index ++) {
            if (grantResults[index] == PackageManager.PERMISSION_GRANTED)
                results.add(permissions[index]);
        }

        // The system's requestCode is echoed back; it equals the reqCode passed to
        // requestPermissions, so the waiting receiver matches it.
        final Intent intent = PermissionIntentFactory.createPermissionResponseIntent(this, requestCode, results.toArray(new String[results.size()]));

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    private String[] shouldShowRequestPermissionRationale(final String[] permissions) {
        final List<String> showRationalePermissions = new ArrayList<String>();

        for (final String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                showRationalePermissions.add(permission);
        }

        return showRationalePermissions.toArray(new String[showRationalePermissions.size()]);
    }
}
