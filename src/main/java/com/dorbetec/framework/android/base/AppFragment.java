/*
 * Support-library fragment acting as an AppBase: destroy is false while attached and true after
 * detach, and the accessors return this fragment, its context and its host activity.
 */
package com.dorbetec.framework.android.base;

import android.app.Service;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class AppFragment extends Fragment implements AppBase {

    protected boolean destroy;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        destroy = false;
    }

    @Override
    public void onDetach() {
        destroy = true;
        super.onDetach();
    }

    @Override
    public boolean isDestroy() {
        return destroy;
    }

    @Override
    public Context getBaseContext() {
        return getContext();
    }

    /**
     * Casts the host to AppActivity, so a fragment hosted by another activity type throws
     * ClassCastException; when detached, getActivity gives null and so does this.
     */
    @Override
    public AppCompatActivity getBaseActivity() {
        return (AppActivity) getActivity();
    }

    @Override
    public android.app.Fragment getFragment() {
        return null;
    }

    @Override
    public androidx.fragment.app.Fragment getSupportFragment() {
        return this;
    }

    @Override
    public Service getService() {
        return null;
    }

}
