/*
 * Empty interface with no methods, annotated with Main like the other callbacks here.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface ContactUsSettingViewCallback {
}
