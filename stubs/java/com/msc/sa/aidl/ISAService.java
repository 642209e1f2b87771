package com.msc.sa.aidl;

// Stand-in for the account sign-in service's AIDL interface com.msc.sa.aidl.ISAService (shipped
// with the device's account app, not in any registry): the requests the app makes of the bound
// service. Only a local binder (a service in the same process) is taken by asInterface.

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISAService extends IInterface {

    String registerCallback(String clientId, String clientSecret, String packageName, ISACallback callback) throws RemoteException;

    boolean unregisterCallback(String registrationCode) throws RemoteException;

    boolean requestAccessToken(int requestId, String registrationCode, Bundle data) throws RemoteException;

    boolean requestChecklistValidation(int requestId, String registrationCode, Bundle data) throws RemoteException;

    abstract class Stub extends Binder implements ISAService {
        private static final String DESCRIPTOR = "com.msc.sa.aidl.ISAService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISAService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISAService ? (ISAService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
