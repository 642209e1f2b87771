/*
 * One method tells the implementer whether to show the delete-account option.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface SecurityAndPrivacyPolicyViewCallback {

    void setDeleteAccountOptionVisibility(boolean isVisible);

}
