/*
 * Declares no methods, so implementers gain only the type and its Main annotation.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface ContactUsFragmentViewCallback {

}
