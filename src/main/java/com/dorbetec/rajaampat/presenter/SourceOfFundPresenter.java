/*
 * Contract for the source-of-fund screen: load payment methods, open the add-payment screen,
 * retry, check for an update and check a given Version, open the update screen, and run
 * checkSamsungAccount, which carries @OnMain.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.framework.android.annotation.OnMain;
import com.dorbetec.rajaampat.model.entity.Version;

@Background
public interface SourceOfFundPresenter {

    void getPaymentMethodResult();

    void openAddPaymentMethod();

    void openUpdateScreen();

    void handleRetryProccess();

    void checkUpdate();

    void checkVersion(Version version);

    @OnMain
    void checkSamsungAccount();
}
