/*
 * Declares nothing beyond a type annotated with Main and no methods.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface QuickAccessViewCallback {

}
