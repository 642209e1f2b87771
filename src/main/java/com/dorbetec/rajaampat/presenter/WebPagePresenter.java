/*
 * Declares the one call that completes account provisioning from a web page callback value.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.annotation.Background;

@Background
public interface WebPagePresenter {
    void provisioningDana(String code);
}
