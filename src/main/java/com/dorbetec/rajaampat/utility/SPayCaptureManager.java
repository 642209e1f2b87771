/*
 * Wraps the scanner's resume step in a camera-permission check. onResume resumes the barcode view
 * when the permission is held; otherwise it asks PermissionUtil to request it, with this object as
 * listener. A grant resumes the view. A refusal sets isFinishing and shows a non-cancelable dialog
 * naming the missing permission, whose button closes the activity. Once isFinishing is set,
 * onResume does nothing, so the request is not repeated while the dialog is shown.
 */
package com.dorbetec.rajaampat.utility;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dorbetec.library.android.standard.permission.Permission;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.view.commons.dialog.SpayDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SPayCaptureManager extends CaptureManager implements Permission.PermissionListener {
    private Activity activity;
    private DecoratedBarcodeView barcodeView;
    private boolean isFinishing = false;

    public SPayCaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
        this.activity = activity;
        this.barcodeView = barcodeView;
    }

    @Override
    public void onResume() {
        if (isFinishing) {
            return;
        }
        int hasCameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
            barcodeView.resume();
        } else {
            PermissionUtil.requestPermission(activity, this, new String[]{Manifest.permission.CAMERA});
        }
    }

    @Override
    public void onPermissionResults(String[] permissionsResults) {
        // Only the first entry is checked; the array is treated as the list of granted
        // permissions, which is why it is subtracted from the required list below.
        if (permissionsResults.length > 0 && permissionsResults[0].compareTo(Manifest.permission.CAMERA) == 0) {
            barcodeView.resume();
        } else {
            isFinishing = true;
            StringBuilder listPermissionName = new StringBuilder();
            List<String> permissions = new ArrayList<String>(Arrays.asList(Manifest.permission.CAMERA));
            // An empty array, or one without the camera permission, leaves the camera permission
            // in the missing list.
            permissions.removeAll(Arrays.asList(permissionsResults));
            for (int i = 0; i < permissions.size(); i++) {
                Integer stringResource = PermissionUtil.permissionName.get(permissions.get(i));
                if (stringResource != null) {
                    // Names after the first are joined with a comma, except the last, which gets
                    // the localized "and" text; each name is quoted with a leading space. With
                    // only the camera permission required, the result is a single quoted name.
                    listPermissionName.append(i == 0 ? "" : String.format("%s", i == permissions.size() - 1 ? " " + activity.getString(R.string.and_text) + " " : ","))
                            .append(String.format(" \"%s\"", activity.getString(stringResource)));
                }
            }

            new SpayDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(activity.getString(R.string.permission_rejected_message, listPermissionName.toString()))
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            activity.finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onPermissionShouldShowRationale(String[] permissions) {

    }
}
