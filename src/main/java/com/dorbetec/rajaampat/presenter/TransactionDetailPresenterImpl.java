/*
 * Implements the transaction detail actions by delegation only. Copying is handed back to the view
 * callback given to the constructor, and openDana goes to a router built once by the framework
 * factory.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.rajaampat.model.viewcallback.TransactionDetailViewCallback;
import com.dorbetec.rajaampat.router.TransactionDetailRouter;
import com.dorbetec.rajaampat.router.TransactionDetailRouterImpl;

public class TransactionDetailPresenterImpl extends Presenter<TransactionDetailViewCallback> implements TransactionDetailPresenter {

    private TransactionDetailRouter transactionDetailRouter;

    public TransactionDetailPresenterImpl(AppBase appBase, TransactionDetailViewCallback viewCallback) {
        super(appBase, viewCallback);
        transactionDetailRouter = Factory.build().router(appBase, TransactionDetailRouterImpl.class);
    }

    @Override
    public void copyToClipboard(String paymentMean) {
        // No clipboard logic lives in the presenter, and the string is passed on unchanged, so
        // null or empty values are the view's concern.
        getView().copyToClipboard(paymentMean);
    }

    @Override
    public void openDana() {
        transactionDetailRouter.openDana();
    }
}
