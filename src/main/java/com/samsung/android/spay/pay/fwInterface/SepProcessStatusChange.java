/*
 * Tracks which process ids have foreground activities, fed by the platform's process callbacks,
 * and calls the listener only when that set changes. mFgSet starts null and is made by whichever
 * callback comes first; a death callback that makes it returns without notifying. A foreground
 * callback notifies when its pid is newly added, and a background callback notifies when its pid
 * is removed or when the set is empty.
 */
package com.samsung.android.spay.pay.fwInterface;

import android.app.ActivityManager;

import com.samsung.android.spay.pay.util.SimpleLogUtil;

import java.util.HashSet;

public class SepProcessStatusChange implements ActivityManager.SemProcessListener {
    private static final String TAG = "Hint_ProcessStatusChange";
    private HashSet<Integer> mFgSet;
    private OnProcessMonitorListener mListener;

    public SepProcessStatusChange(OnProcessMonitorListener listener) {
        mListener = listener;
    }

    @Override
    public void onProcessDied(int pid, int uid) {
        boolean allowNotify = false;

        if (mFgSet == null) {
            mFgSet = new HashSet<>();
            return;
        }

        if (mFgSet.remove(pid)) {
            allowNotify = true;
        }

        if (allowNotify && mListener != null) {
            SimpleLogUtil.i(TAG, "invoke foreground activities changed - onProcessDied pid:" + pid + " uid : " + uid);
            mListener.onForegroundActivitiesChanged();
        }
    }


    @Override
    public void onForegroundActivitiesChanged(int pid, int uid, boolean foreground) {
        boolean allowNotify = false;

        if (mFgSet == null) {
            mFgSet = new HashSet<>();
        }

        if (foreground) {
            // add returns false for a pid already in the set, so repeated foreground reports for
            // one process are not forwarded.
            allowNotify = mFgSet.add(pid);
        } else {
            if (!mFgSet.isEmpty()) {
                if (mFgSet.remove(pid)) {
                    allowNotify = true;
                }
            } else {
                allowNotify = true;
            }
        }

        SimpleLogUtil.i(TAG, "fg Change, pid : " + pid + " , isNotify : " + allowNotify +
                " , isForeground : " + foreground + " , fg list : " + mFgSet.toString());

        if (allowNotify) {
            mListener.onForegroundActivitiesChanged();
        }
    }
}
