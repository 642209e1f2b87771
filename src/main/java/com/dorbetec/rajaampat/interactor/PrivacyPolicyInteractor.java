/*
 * Contract for fetching the currently active privacy policy from the server.
 */
package com.dorbetec.rajaampat.interactor;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.rajaampat.model.entity.PrivacyPolicy;

@Background
public interface PrivacyPolicyInteractor {
    PrivacyPolicy getActivePrivacyPolicyFromServer();
}
