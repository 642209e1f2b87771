/*
 * Fans one framework desktop mode listener out to any number of OnSepDesktopEventListener
 * callbacks. The first addListener creates the list and queues registration with the desktopmode
 * system service; removing the last callback nulls the list and queues unregistration. Both queued
 * tasks run on one single-thread executor, so they execute off the caller's thread in the order
 * submitted. Each framework state change is mapped to a DEX_* code and passed to every callback.
 */
package com.samsung.android.spay.pay.fwInterface;

import android.content.Context;

import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.spay.pay.util.SimpleLogUtil;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class SepDexEventListener {
    private static final String TAG = "SepDexEventListener";

    private CopyOnWriteArrayList<OnSepDesktopEventListener> mOnDesktopEventListener;
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    /**
     * Framework values 4, 3 and 1 map to the same-numbered DEX_* codes; any other value, including
     * 2, maps to DEX_DISABLED.
     */
    private SemDesktopModeManager.DesktopModeListener mDexNewListener = state -> {
        int enabledStatus;
        // map the framework's desktop mode state to the listener's DEX_* state
        switch (state.enabled) {
            case 4:
                enabledStatus = OnSepDesktopEventListener.DEX_ENABLED;
                break;
            case 3:
                enabledStatus = OnSepDesktopEventListener.DEX_ENABLING;
                break;
            case 1:
                enabledStatus = OnSepDesktopEventListener.DEX_DISABLING;
                break;
            default:
                enabledStatus = OnSepDesktopEventListener.DEX_DISABLED;
                break;
        }
        // Read into a local so that removeListener setting the field to null mid-dispatch cannot
        // break the loop; iteration runs over the list's snapshot.
        CopyOnWriteArrayList<OnSepDesktopEventListener> listeners = mOnDesktopEventListener;
        if (listeners != null) {
            for (OnSepDesktopEventListener l : listeners) {
                l.onDesktopModeStateChanged(enabledStatus);
            }
        }
    };

    public void addListener(OnSepDesktopEventListener l, Context context) {
        if(mOnDesktopEventListener == null) {
            mOnDesktopEventListener = new CopyOnWriteArrayList<>();
            mExecutorService.execute(() -> {
                try {
                    // requireNonNull turns a missing context or service into a
                    // NullPointerException, which the catch below logs.
                    if(mDexNewListener != null) {
                        ((SemDesktopModeManager) Objects.requireNonNull(Objects.requireNonNull(context).getSystemService("desktopmode")))
                                .registerListener(mDexNewListener);
                    }
                } catch (NullPointerException e) {
                    SimpleLogUtil.w(TAG, "Can't unregister DesktopModeManager listener");
                }
            });
        }
        // Adding the same callback twice keeps a single entry, so it is notified once per change.
        if (!mOnDesktopEventListener.contains(l)) {
            mOnDesktopEventListener.add(l);
        }
    }

    public void removeListener(OnSepDesktopEventListener l, Context context) {
        if(mOnDesktopEventListener != null) {
            mOnDesktopEventListener.remove(l);

            if(mOnDesktopEventListener.isEmpty()) {
                mOnDesktopEventListener = null;

                mExecutorService.execute(() -> {
                    try {
                        if(mDexNewListener != null) {
                            ((SemDesktopModeManager) Objects.requireNonNull(Objects.requireNonNull(context).getSystemService("desktopmode")))
                                    .unregisterListener(mDexNewListener);
                        }
                    } catch (NullPointerException e) {
                        SimpleLogUtil.w(TAG, "Can't unregister DesktopModeManager listener");
                    }
                });
            }
        }
    }
}
