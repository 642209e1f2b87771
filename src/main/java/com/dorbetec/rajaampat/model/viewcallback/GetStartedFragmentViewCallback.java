/*
 * Implementers receive login-status strings and report their own visibility back as a boolean.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface GetStartedFragmentViewCallback {

    void changeLoginStatus(String loginStatus);

    boolean visibility();
}
