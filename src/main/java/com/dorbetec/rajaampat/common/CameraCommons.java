/*
 * Registers a runtime-permission request on a fragment and returns the launcher the caller uses to
 * ask for one permission by name. A granted result does nothing here. A refusal shows a full-width
 * dialog pinned to the bottom of the screen, offering cancel or a jump to this app's system
 * settings page, and any dismissal finishes the host activity.
 */
package com.dorbetec.rajaampat.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorbetec.rajaampat.R;

public class CameraCommons {

    /**
     * Must be called while the fragment is still being created, because AndroidX rejects
     * registration once a fragment is past CREATED; the caller invokes launch on the result later.
     */
    public static ActivityResultLauncher<String> requestPermission(Fragment fragment) {
        ActivityResultContract<String, Boolean> requestPermission = new ActivityResultContracts.RequestPermission();

        return fragment.registerForActivityResult(requestPermission, isAllowed -> {
            // On denial, show a bottom rationale dialog; dismissing it closes the host activity.
            if (isAllowed != true && fragment.getActivity() != null) {
                View view = fragment.getLayoutInflater().inflate(R.layout.samsungcard_camera_permission_rationale, null);

                final Dialog spayDialog = new Dialog(fragment.requireContext(), R.style.SamsungCardDialog);
                final View cancel = view.findViewById(R.id.cancel_button);
                final View settings = view.findViewById(R.id.settings_button);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        spayDialog.dismiss();
                    }
                });

                settings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", Commons.getPackageName(), null));
                        // Settings opens before the dismiss, so the host activity finishes right
                        // after the app details screen is launched.
                        fragment.startActivity(intent);

                        spayDialog.dismiss();
                    }
                });

                spayDialog.setContentView(view);

                WindowManager.LayoutParams layoutParams = spayDialog.getWindow().getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.BOTTOM;
                spayDialog.getWindow().setAttributes(layoutParams);
                spayDialog.show();

                // Registering after show() still works because dismissal comes only from later
                // user action; both buttons and a back press end up here.
                spayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        FragmentActivity activity = fragment.getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.finish();
                    }
                });
            }
        });
    }
}
