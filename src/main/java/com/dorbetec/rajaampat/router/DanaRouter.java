/*
 * Navigation contract for the partner wallet: web view, QR screens and transaction history.
 */
package com.dorbetec.rajaampat.router;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface DanaRouter {

    void openWebView(String deeplink, String title, String source);

    void openQrActivity();

    void openDanaQrFragment();

    void openTransactionHistoryActivity();
}
