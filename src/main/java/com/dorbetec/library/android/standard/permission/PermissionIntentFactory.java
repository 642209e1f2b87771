/*
 * Defines the intent extras and actions that tie Permission to PermissionActivity. It also builds
 * the three intents they exchange and the filter that receives replies. Both reply intents carry
 * only an action and extras, with no component, which is what the local broadcast filter matches
 * on.
 */
package com.dorbetec.library.android.standard.permission;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class PermissionIntentFactory {
    public static final String EXTRA_PERMISSION = "extra_permission";
    public static final String EXTRA_PERMISSION_RESULT = "extra_permission_result";
    public static final String EXTRA_PERMISSION_CODE = "extra_permission_code";
    public static final String EXTRA_PERMISSION_SHOW_RATIONALE = "extra_permission_show_rationale";
    public static final String ACTION_REPONSE = "action_permission_response";
    public static final String ACTION_SHOW_RATIONALE = "action_permission_show_rationale";

    /**
     * Explicit intent that starts PermissionActivity with the code, rationale flag and permission
     * list it reads in onCreate.
     */
    public static Intent createPermissionRequestIntent(final Context context, final int reqCode, final boolean showRationale, final String[] permissions) {
        final Intent intent = new Intent(context, PermissionActivity.class);

        intent.putExtra(PermissionIntentFactory.EXTRA_PERMISSION_CODE, reqCode);
        intent.putExtra(PermissionIntentFactory.EXTRA_PERMISSION_SHOW_RATIONALE, showRationale);
        intent.putExtra(PermissionIntentFactory.EXTRA_PERMISSION, permissions);

        return intent;
    }

    /**
     * Listens for both reply actions. Receivers must still compare EXTRA_PERMISSION_CODE, since
     * every pending request uses an identical filter.
     */
    public static IntentFilter createPermissionIntentFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(PermissionIntentFactory.ACTION_REPONSE);
        filter.addAction(PermissionIntentFactory.ACTION_SHOW_RATIONALE);

        return filter;
    }

    public static Intent createPermissionResponseIntent(final Context context, final int reqCode, final String[] permissions) {
        final Intent intent = new Intent(PermissionIntentFactory.ACTION_REPONSE);

        intent.putExtra(PermissionIntentFactory.EXTRA_PERMISSION_RESULT, permissions);
        intent.putExtra(PermissionIntentFactory.EXTRA_PERMISSION_CODE, reqCode);

        return intent;
    }

    /**
     * Reuses EXTRA_PERMISSION_RESULT for the permissions that need a rationale, so listeners read
     * the same key for both replies.
     */
    public static Intent createPermissionShowRationaleIntent(final Context context, final int reqCode, final String[] permissions) {
        final Intent intent = new Intent(PermissionIntentFactory.ACTION_SHOW_RATIONALE);

        intent.putExtra(PermissionIntentFactory.EXTRA_PERMISSION_RESULT, permissions);
        intent.putExtra(PermissionIntentFactory.EXTRA_PERMISSION_CODE, reqCode);

        return intent;
    }
}
