/*
 * Contract for fetching transactions from the server, filtered by a status and a period value.
 */
package com.dorbetec.rajaampat.interactor;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.rajaampat.model.entity.Transaction;

import java.util.List;

@Background
public interface TransactionHistoryInteractor {

    List<Transaction> getTransactionFromServer(String status, int period);
}
