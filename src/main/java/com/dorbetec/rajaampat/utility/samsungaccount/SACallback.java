/*
 * Supplies an ISACallback binder stub whose eight receive methods all do nothing, so a caller
 * subclasses it and overrides only the reply it waits for. SamsungAccountManager does this with
 * anonymous subclasses that override onReceiveAccessToken or onReceiveChecklistValidation, and any
 * other reply sent to such an instance is ignored.
 */
package com.dorbetec.rajaampat.utility.samsungaccount;

import android.os.Bundle;
import android.os.RemoteException;

import com.msc.sa.aidl.ISACallback;

/**
 * Because it extends the AIDL Stub, each instance is a Binder that can be handed to the remote
 * service, which then calls these methods from its own process on a binder thread of this app.
 */
public class SACallback extends ISACallback.Stub{
    @Override
    public void onReceiveAccessToken(int mId, boolean result, Bundle rMsg)
            throws RemoteException {

    }

    @Override
    public void onReceiveRubinRequest(int mId, boolean result, Bundle rMsg)
            throws RemoteException {

    }

    @Override
    public void onReceiveChecklistValidation(int mId, boolean result,
                                             Bundle rMsg) throws RemoteException {

    }

    @Override
    public void onReceivePasswordConfirmation(int mId, boolean result,
                                              Bundle rMsg) throws RemoteException {

    }

    @Override
    public void onReceiveSCloudAccessToken(int mId, boolean result, Bundle rMsg)
            throws RemoteException {

    }

    @Override
    public void onReceiveAuthCode(int mId, boolean result, Bundle rMsg)
            throws RemoteException {

    }

    @Override
    public void onReceiveDisclaimerAgreement(int mId, boolean result,
                                             Bundle rMsg) throws RemoteException {

    }

    @Override
    public void onReceiveRLControlFMM(int mId, boolean result, Bundle rMsg)
            throws RemoteException {

    }
}
