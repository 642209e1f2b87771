/*
 * Declares no methods; only the type and its Main annotation exist.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface HowToFragmentViewCallback {

}
