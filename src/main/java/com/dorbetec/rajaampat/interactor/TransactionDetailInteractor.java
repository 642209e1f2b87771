/*
 * Empty transaction detail contract that declares no operations at all.
 */
package com.dorbetec.rajaampat.interactor;

import com.dorbetec.framework.android.annotation.Background;

@Background
public interface TransactionDetailInteractor {
}
