/*
 * Loads pages of transaction history and routes to the detail screen. requestTransactionList
 * brackets the fetch with loading on and off calls on the view. It converts the interactor's
 * entities into view models through the framework helper and delivers the list to the view.
 * openDetailActivity forwards the selected view model to the router unchanged. Both collaborators
 * are built once in the constructor.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.framework.android.commons.viewmodel.ViewModel;
import com.dorbetec.rajaampat.interactor.TransactionHistoryInteractor;
import com.dorbetec.rajaampat.interactor.TransactionHistoryInteractorImpl;
import com.dorbetec.rajaampat.model.viewcallback.TransactionHistoryViewCallback;
import com.dorbetec.rajaampat.model.viewmodel.TransactionVM;
import com.dorbetec.rajaampat.router.TransactionHistoryRouter;
import com.dorbetec.rajaampat.router.TransactionHistoryRouterImpl;

import java.util.List;

public class TransactionHistoryPresenterImpl extends Presenter<TransactionHistoryViewCallback> implements TransactionHistoryPresenter {

    private TransactionHistoryInteractor transactionHistoryInteractor;
    private TransactionHistoryRouter transactionHistoryRouter;

    public TransactionHistoryPresenterImpl(AppBase appBase, TransactionHistoryViewCallback viewCallback) {
        super(appBase, viewCallback);
        transactionHistoryInteractor = Factory.build().interactor(appBase, TransactionHistoryInteractorImpl.class);
        transactionHistoryRouter = Factory.build().router(appBase, TransactionHistoryRouterImpl.class);
    }

    @Override
    public void requestTransactionList(String publicId, int page) {
        // There is no try/finally, so an exception from the fetch or the conversion leaves the
        // final loading-off call unreached.
        getView().onShowLoading(true);

        List<TransactionVM> transactionVMS = ViewModel.convertToVMList(TransactionVM.class,
                transactionHistoryInteractor.getTransactionFromServer(publicId, page));
        getView().onRequestListTransactionResult(transactionVMS);
        getView().onShowLoading(false);
    }

    @Override
    public void openDetailActivity(TransactionVM transactionVM) {
        transactionHistoryRouter.openDetailActivity(transactionVM);
    }
}
