/*
 * Empty presenter contract for the settings screen; it declares no methods.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.annotation.Background;

@Background
public interface SettingPresenter {

}
