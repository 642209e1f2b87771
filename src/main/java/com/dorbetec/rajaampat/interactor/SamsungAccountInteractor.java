/*
 * Declares the account checks and the handlers for account activity results that the app uses. It
 * also holds a package-name constant and the integer status codes declared alongside the
 * int-returning methods.
 */
package com.dorbetec.rajaampat.interactor;

import android.accounts.Account;
import android.content.Intent;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.rajaampat.model.entity.SamsungAccountUser;

@Background
public interface SamsungAccountInteractor {

    /**
     * Package name constant kept on the interface so implementations and callers share one value.
     */
    String PACKAGE_SAMSUNG_ACCOUNT = "com.osp.app.signin";

    boolean isSamsungAccountChanged();

    Account getSamsungAccountOnDevice();

    int verifySamsungAccount();

    boolean isSamsungAccountVerified();

    boolean isSamsungAccountLoggedInDevice();

    boolean isSamsungAccountLoggedInApp();

    /**
     * The three handler methods each take an activity result's resultCode and Intent and return an
     * int code.
     */
    int handleSamsungAccountValidationProccess(int resultCode, Intent data);

    int handleSamsungAccountSignInProccess(int resultCode, Intent data);

    int handleSamsungAccountRequestDataProccess(final int resultCode, final Intent data);

    String getSamsungAccountEmail();

    SamsungAccountUser getSamsungAccountOnApp();

    /**
     * Codes run from 2000 to 2016. DEVICE_DELETED is 2012 and ON_APP is 2013, so the numeric order
     * differs from the declaration order; compare against these names, not numeric ranges.
     */
    int STATUS_DEFAULT = 2000;
    int STATUS_ALREADY_LOGGED_IN = 2010;
    int STATUS_NEED_SIGN_IN_ON_DEVICE = 2011;
    int STATUS_NEED_SIGN_IN_ON_APP = 2013;
    int STATUS_NEED_SIGN_IN_ON_DEVICE_DELETED = 2012;
    int STATUS_NEED_SIGN_IN_ON_APP_CHANGED = 2014;
    int STATUS_NEED_GET_DATA_ACCOUNT = 2015;
    int STATUS_SIGN_IN_FALIED = 2016;
}
