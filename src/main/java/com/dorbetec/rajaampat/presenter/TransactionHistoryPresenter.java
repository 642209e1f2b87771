/*
 * Declares the transaction history actions: load one page of transactions for a public id, and
 * open a single transaction's details.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.rajaampat.model.viewmodel.TransactionVM;

@Background
public interface TransactionHistoryPresenter {

    void requestTransactionList(String publicId, int page);

    void openDetailActivity(TransactionVM transactionVM);
}
