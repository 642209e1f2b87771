/*
 * Navigation contract that shows the camera fragment inside its hosting activity.
 */
package com.dorbetec.rajaampat.router;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface CameraRouter {
    void openCameraFragment();
}
