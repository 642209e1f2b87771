/*
 * Contract for taking a screenshot; SELECT_PHOTO is an int constant equal to 1 shared by
 * implementers.
 */
package com.dorbetec.rajaampat.router;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface SendLogRouter {
    int SELECT_PHOTO = 1;
    void getScreenshot();
}
