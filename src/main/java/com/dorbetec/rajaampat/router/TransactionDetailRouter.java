/*
 * Contract with a single call that opens a fixed external link.
 */
package com.dorbetec.rajaampat.router;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface TransactionDetailRouter {
    void openDana();
}
