/*
 * Service base class acting as an AppBase: onDestroy sets the flag read by isDestroy, getService
 * returns this, and the activity and fragment accessors return null.
 */
package com.dorbetec.framework.android.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

public class AppService extends Service implements AppBase {

    private boolean destroy;

    @Override
    public void onDestroy() {
        destroy = true;
        super.onDestroy();
    }

    /**
     * Returning null from onBind means clients cannot bind; the service can only be started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean isDestroy() {
        return destroy;
    }

    @Override
    public android.app.Fragment getFragment() {
        return null;
    }

    @Override
    public androidx.fragment.app.Fragment getSupportFragment() {
        return null;
    }

    @Override
    public Service getService() {
        return this;
    }

    @Override
    public AppCompatActivity getBaseActivity() {
        return null;
    }

}
