/*
 * Activity base class that relays its lifecycle callbacks to registered AppLifecycle listeners and
 * acts as the AppBase for an activity. Each callback override calls invoke with a name constant,
 * which loops over the listeners in registration order; onDestroy also sets the flag read by
 * isDestroy.
 */
package com.dorbetec.framework.android.base;

import android.app.Fragment;
import android.app.Service;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class AppActivity extends AppCompatActivity implements AppBase {

    public static final String ONDESTROY = "ondestroy";
    public static final String ONPAUSE = "onpause";
    public static final String ONRESUME = "onresume";
    public static final String ONSTOP = "onstop";
    public static final String ONSTART = "onstart";
    /**
     * Set in onDestroy; nothing in this class clears it again.
     */
    protected boolean destroy;

    public interface AppLifecycle {
        void onStart();
        void onStop();
        void onResume();
        void onPause();
        void onDestroy();
    }

    /**
     * Listeners in registration order; invoke iterates this list directly, so registering or
     * unregistering from inside a callback makes the ArrayList iterator throw
     * ConcurrentModificationException.
     */
    private List<AppLifecycle> appLifecycles = new ArrayList<>();
    /**
     * Skips a listener already present by equals, so registering twice still yields one callback
     * per event.
     */
    public void registerAppLifecycle(AppLifecycle lifecycle) {
        if (!isExist(lifecycle)) {
            appLifecycles.add(lifecycle);
        }
    }

    public void unregisterAppLifecycle(AppLifecycle lifecycle) {
        appLifecycles.remove(lifecycle);
    }

    /**
     * Listeners run after super for start and resume, so the activity is already started or
     * resumed when they are told.
     */
    @Override
    protected void onStart() {
        super.onStart();
        invoke(ONSTART);
    }

    /**
     * Listeners run before super for stop, pause and destroy, while the activity is still in its
     * prior state.
     */
    @Override
    protected void onStop() {
        invoke(ONSTOP);
        super.onStop();
    }

    @Override
    protected void onPause() {
        invoke(ONPAUSE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        invoke(ONRESUME);
    }

    @Override
    protected void onDestroy() {
        // Set before listeners run, so an onDestroy listener already sees isDestroy() return true.
        destroy = true;
        invoke(ONDESTROY);
        super.onDestroy();
    }

    private boolean isExist(AppLifecycle lifecycle) {
        for (AppLifecycle appLifecycle : appLifecycles) {
            if (appLifecycle.equals(lifecycle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the name case-insensitively against the five constants; any other name calls
     * nothing, and an empty list does nothing.
     */
    private void invoke(String method) {
        for (AppLifecycle lifecycle : appLifecycles) {
            if (ONSTART.equalsIgnoreCase(method)) {
                lifecycle.onStart();
            } else if (ONSTOP.equalsIgnoreCase(method)) {
                lifecycle.onStop();
            } else if (ONRESUME.equalsIgnoreCase(method)) {
                lifecycle.onResume();
            } else if (ONPAUSE.equalsIgnoreCase(method)) {
                lifecycle.onPause();
            } else if (ONDESTROY.equalsIgnoreCase(method)) {
                lifecycle.onDestroy();
            }
        }
    }

    @Override
    public boolean isDestroy() {
        return destroy;
    }

    /**
     * An activity has no fragment or service, so these accessors return null, while
     * getBaseActivity returns this.
     */
    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public androidx.fragment.app.Fragment getSupportFragment() {
        return null;
    }

    @Override
    public Service getService() {
        return null;
    }

    @Override
    public AppCompatActivity getBaseActivity() {
        return this;
    }
}
