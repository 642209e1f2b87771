/*
 * Runs permission requests without needing an activity from the caller. If every permission is
 * already granted, the listener is called at once. Otherwise a local broadcast receiver is
 * registered and PermissionActivity is launched to ask the user. That activity answers with a
 * response or rationale broadcast carrying the request code, which the receiver matches before
 * calling the listener and unregistering itself.
 */
package com.dorbetec.library.android.standard.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class Permission {

    /**
     * Process-wide instance; the context passed to the first getInstance call is kept, and
     * contexts passed to later calls are ignored.
     */
    private static Permission sInstance;
    private Context mContext;

    private Permission(final Context context) {
        this.mContext = context;
    }

    public static Permission getInstance(final Context context) {
        if (sInstance == null)
            sInstance = new Permission(context);

        return sInstance;
    }

    /**
     * Requests without the rationale step.
     */
    public void requestPermission(final int reqCode, final String[] permissions, final PermissionListener l) {
        requestPermission(reqCode, false, permissions, l);
    }

    public void requestPermission(final int reqCode, final boolean showRationale, final String[] permissions, final PermissionListener l) {
        // Short-circuits when all are granted, and the listener receives the same array that was
        // requested.
        if (validatePermissions(permissions)) {
            if (l != null)
                l.onPermissionResults(permissions);
        } else {
            final IntentFilter filter = PermissionIntentFactory.createPermissionIntentFilter();

            // The receiver is registered before the activity starts, so a broadcast sent from that
            // activity cannot arrive before anyone listens.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        final String action = intent.getAction();

                        Log.d("", "--## onReceive[" + action + "]");

                        if (PermissionIntentFactory.ACTION_REPONSE.equals(action)) {
                            // Broadcasts for other request codes pass through, so concurrent
                            // requests with distinct codes each reach only their own listener.
                            if (intent.getIntExtra(PermissionIntentFactory.EXTRA_PERMISSION_CODE, -1) == reqCode) {
                                final String[] results = intent.getStringArrayExtra(PermissionIntentFactory.EXTRA_PERMISSION_RESULT);

                                if (l != null)
                                    l.onPermissionResults(results);
                            }
                        } else if (PermissionIntentFactory.ACTION_SHOW_RATIONALE.equals(action)) {
                            if (intent.getIntExtra(PermissionIntentFactory.EXTRA_PERMISSION_CODE, -1) == reqCode) {
                                final String[] results = intent.getStringArrayExtra(PermissionIntentFactory.EXTRA_PERMISSION_RESULT);

                                if (l != null)
                                    l.onPermissionShouldShowRationale(results);
                            }
                        }
                    }

                    // Unregisters after the first broadcast of either action carrying this
                    // request's code.
                    if (intent != null && intent.getIntExtra(PermissionIntentFactory.EXTRA_PERMISSION_CODE, -1) == reqCode)
                        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
                }
            }, filter);

            final Intent intent = PermissionIntentFactory.createPermissionRequestIntent(mContext, reqCode, showRationale, permissions);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * ANDs every check, so one denied permission makes the result false; an empty array returns
     * true.
     */
    private boolean validatePermissions(final String[] permissions) {
        boolean granted = true;

        for (final String permission : permissions)
            granted &= (ActivityCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED);

        return granted;
    }

    /**
     * onPermissionResults gets the granted permissions. onPermissionShouldShowRationale gets those
     * needing an explanation and is sent instead of a result.
     */
    public interface PermissionListener {
        void onPermissionResults(final String[] permissions);
        void onPermissionShouldShowRationale(final String[] permissions);
    }
}
