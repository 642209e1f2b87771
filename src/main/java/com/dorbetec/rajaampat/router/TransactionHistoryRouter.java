/*
 * Contract for opening the detail screen of one transaction view-model.
 */
package com.dorbetec.rajaampat.router;

import com.dorbetec.framework.android.annotation.Main;
import com.dorbetec.rajaampat.model.viewmodel.TransactionVM;

@Main
public interface TransactionHistoryRouter {
    void openDetailActivity(TransactionVM transactionVM);
}
