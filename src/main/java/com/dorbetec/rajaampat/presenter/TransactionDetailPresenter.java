/*
 * Declares the transaction detail screen's actions: copy a payment string, and openDana.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.annotation.Background;

@Background
public interface TransactionDetailPresenter {
    void copyToClipboard(String paymentMean);
    void openDana();
}
