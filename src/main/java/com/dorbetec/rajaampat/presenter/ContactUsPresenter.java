/*
 * Empty interface marked @Background; it declares no methods for callers.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.annotation.Background;

@Background
public interface ContactUsPresenter {

}
