/*
 * Contract for submitting a referral code with its issuer code.
 */
package com.dorbetec.rajaampat.interactor;

import com.dorbetec.framework.android.annotation.Background;

@Background
public interface ReferralInteractor {
    boolean sendReferralCode(String code, int issuerCode);
}
