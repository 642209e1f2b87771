/*
 * Contract with one call, unbindDana, whose Boolean result reports the outcome.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.annotation.Background;

@Background
public interface PartnerSettingPresenter {

    Boolean unbindDana();
}
