/*
 * Opens the transaction detail activity, named by class string, with the whole TransactionVM under
 * the transactionVM extra. putExtra accepts it only because the type is Parcelable or
 * Serializable.
 */
package com.dorbetec.rajaampat.router;

import android.content.Intent;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Router;
import com.dorbetec.rajaampat.model.viewmodel.TransactionVM;

public class TransactionHistoryRouterImpl extends Router implements TransactionHistoryRouter {
    public TransactionHistoryRouterImpl(AppBase appBase) {
        super(appBase);
    }

    @Override
    public void openDetailActivity(TransactionVM transactionVM) {
        Intent intent = generateActivityIntent(getAppBase().getBaseActivity(),
                "com.dorbetec.rajaampat.view.activity.TransactionDetailActivity");
        intent.putExtra("transactionVM", transactionVM);
        getRouterAction().startActivity(intent);
    }

}
