/*
 * Asks the user for the app's runtime permissions. The requested list is filtered down to those
 * not yet granted, and the app's permission dialog is shown on the main thread if any remain. If
 * none remain, the listener is told at once. The default list, and a map from each permission to
 * its display-name string resource, are built when the class loads. The notification permission is
 * added only on Android 13 (Tiramisu) or later.
 */
package com.dorbetec.rajaampat.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.dorbetec.library.android.standard.permission.Permission;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.view.commons.dialog.SpayPermissionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionUtil {
    public static String[] permissionArray = getPermissionArray();
    /**
     * Also names CAMERA, which the default list does not request, so a caller passing its own
     * array can still get a display name for it.
     */
    public static HashMap<String, Integer> permissionName = new HashMap<String, Integer>() {{
        put(Manifest.permission.READ_PHONE_STATE, R.string.phone);
        put(Manifest.permission.GET_ACCOUNTS, R.string.contact);
        put(Manifest.permission.ACCESS_FINE_LOCATION, R.string.location);
        put(Manifest.permission.CAMERA, R.string.camera);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            put(Manifest.permission.POST_NOTIFICATIONS, R.string.notification);
        }
    }};

    private static String[] getPermissionArray() {
        final boolean isAndroidTiramisu = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;

        return isAndroidTiramisu ?
                new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.POST_NOTIFICATIONS
                }
                :
                new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                };
    }

    public static void requestPermission(Activity activity, Permission.PermissionListener listener) {
        requestPermission(activity, listener, permissionArray);
    }

    public static void requestPermission(
            final Activity activity,
            final Permission.PermissionListener permissionListener,
            final String[] reqPermissionArray) {

        final List<String> arrayPermission = new ArrayList<>();
        for (String permission : reqPermissionArray) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                arrayPermission.add(permission);
            }
        }

        if (arrayPermission.isEmpty()) {
            // Reports the full requested array on the calling thread, without showing any dialog.
            permissionListener.onPermissionResults(reqPermissionArray);
        } else {
            final String[] newPermissionArray = arrayPermission.toArray(new String[0]);

            // show the dialog on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The dialog gets both the missing permissions and the original full list.
                    // Because the call is posted, the dialog appears only after the current
                    // main-thread message finishes, even when this method runs on the main thread.
                    SpayPermissionDialog.getInstance(activity, newPermissionArray, reqPermissionArray, permissionListener).show();
                }
            });
        }
    }
}
