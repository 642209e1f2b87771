/*
 * Implementers toggle a loading indicator and receive the whole transaction list as TransactionVM
 * view models in one call.
 */
package com.dorbetec.rajaampat.model.viewcallback;

import com.dorbetec.framework.android.annotation.Main;
import com.dorbetec.rajaampat.model.viewmodel.TransactionVM;

import java.util.List;

@Main
public interface TransactionHistoryViewCallback {

    void onShowLoading(boolean isLoading);

    void onRequestListTransactionResult(List<TransactionVM> transactionVMList);

}
