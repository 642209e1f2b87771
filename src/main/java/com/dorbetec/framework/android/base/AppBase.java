/*
 * Common view of an activity, fragment or service host: destroyed state, context, and per-kind
 * accessors returning null where that kind does not apply.
 */
package com.dorbetec.framework.android.base;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

public interface AppBase {
    boolean isDestroy();
    Context getBaseContext();
    Activity getBaseActivity();

    @SuppressWarnings("deprecation")
    android.app.Fragment getFragment();
    androidx.fragment.app.Fragment getSupportFragment();

    Service getService();
}
