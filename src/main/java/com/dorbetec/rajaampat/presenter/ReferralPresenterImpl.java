/*
 * Sends referral codes through ReferralInteractor and reports the account check to the view.
 * sendReferralCode shows a loading dialog, sends the code, shows a finish dialog with the boolean
 * outcome, then hides the loading dialog. checkSamsungAccount passes isSamsungAccountVerified
 * straight to the view.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.rajaampat.interactor.ReferralInteractor;
import com.dorbetec.rajaampat.interactor.ReferralInteractorImpl;
import com.dorbetec.rajaampat.interactor.SamsungAccountInteractor;
import com.dorbetec.rajaampat.interactor.SamsungAccountInteractorImpl;
import com.dorbetec.rajaampat.model.viewcallback.ReferralViewCallback;

public class ReferralPresenterImpl extends Presenter<ReferralViewCallback> implements ReferralPresenter {

    private ReferralInteractor interactor;

    private SamsungAccountInteractor samsungAccountInteractor;

    public ReferralPresenterImpl(AppBase appBase, ReferralViewCallback view) {
        super(appBase, view);

        interactor = Factory.build().interactor(appBase, ReferralInteractorImpl.class);
        // Unlike the referral interactor, this interactor is constructed directly rather than
        // through Factory.
        samsungAccountInteractor = new SamsungAccountInteractorImpl(appBase);
    }

    @Override
    public void sendReferralCode(String referralCode, int type) {
        getView().showLoadingDialog(true);

        boolean success = interactor.sendReferralCode(referralCode, type);

        // The finish dialog is shown before the loading dialog is hidden, on success and failure
        // alike.
        getView().showFinishDialog(success);
        getView().showLoadingDialog(false);
    }

    @Override
    public void checkSamsungAccount() {
        getView().onSamsungAccountVerified(samsungAccountInteractor.isSamsungAccountVerified());
    }
}
