/*
 * Implements the empty transaction detail contract; both constructors only hand an AppBase or a
 * Context up to Interactor.
 */
package com.dorbetec.rajaampat.interactor;

import android.content.Context;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Interactor;

public class TransactionDetailInteractorImpl extends Interactor implements TransactionDetailInteractor{

    public TransactionDetailInteractorImpl(AppBase appBase) {
        super(appBase);
    }

    public TransactionDetailInteractorImpl(Context context) {
        super(context);
    }

}
