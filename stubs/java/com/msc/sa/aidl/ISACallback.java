package com.msc.sa.aidl;

// Stand-in for the account sign-in service's AIDL interface com.msc.sa.aidl.ISACallback (shipped
// with the device's account app, not in any registry): the callbacks the service answers on. The
// Stub is a local Binder, as when the service runs in the same process.

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISACallback extends IInterface {

    void onReceiveAccessToken(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveRubinRequest(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveChecklistValidation(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceivePasswordConfirmation(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveSCloudAccessToken(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveAuthCode(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveDisclaimerAgreement(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveRLControlFMM(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException;

    abstract class Stub extends Binder implements ISACallback {
        private static final String DESCRIPTOR = "com.msc.sa.aidl.ISACallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
