/*
 * Puts the camera fragment into the camera activity container. It does nothing when a fragment
 * with the camera tag is already attached. Otherwise it reuses any attached instance of the same
 * class, and creates a new one only when none is found.
 */
package com.dorbetec.rajaampat.router;

import androidx.fragment.app.Fragment;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Router;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.view.activity.cameraActivity.CameraFragment;

import java.util.List;

public class CameraRouterImpl extends Router implements CameraRouter {

    /**
     * Tag used to tell whether the camera fragment is already shown.
     */
    public final static String CAMERA_TAG = "CAMERA_TAG";

    public final static String CAMERA_UPLOAD_TAG = "CAMERA_UPLOAD_TAG";

    public CameraRouterImpl(AppBase appBase) {
        super(appBase);
    }

    @Override
    public void openCameraFragment() {
        Fragment fragment = this.getRouterAction().getSupportFragmentManager().findFragmentByTag(CAMERA_TAG);
        if (fragment != null) {
            return;
        }

        CameraFragment cameraFragment = (CameraFragment) getFragment(CameraFragment.class);
        if (cameraFragment == null) {
            cameraFragment = CameraFragment.newInstance();
        }

        getRouterAction().replaceFragment(R.id.camera_activity_container, cameraFragment, CAMERA_TAG, 1);
    }


    /**
     * Linear search of the fragment manager's attached fragments for one whose runtime class
     * equals the given class exactly. Subclasses do not match, and null means none is attached.
     */
    private Fragment getFragment(Class fragmentClass) {
        List<Fragment> fragments = getRouterAction().getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.getClass().equals(fragmentClass)) {
                return fragment;
            }
        }

        return null;
    }
}
