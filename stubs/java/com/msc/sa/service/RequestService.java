package com.msc.sa.service;

// Stand-in for the device account app's request service (com.osp.app.signin /
// com.msc.sa.service.RequestService, bound with action com.msc.action.samsungaccount.REQUEST_SERVICE;
// not in any registry). Its binder is an ISAService in this process: callbacks are registered under
// a code, and access-token and check-list requests are answered at once on the registered callback
// for the account signed in on the device (see SignedInAccount); with nobody signed in they fail.

import android.accounts.Account;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.msc.sa.aidl.ISACallback;
import com.msc.sa.aidl.ISAService;
import com.osp.app.signin.SignedInAccount;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RequestService extends Service {

    private final Map<String, ISACallback> callbacks = new ConcurrentHashMap<>();
    private final Map<String, String> clients = new ConcurrentHashMap<>();

    private final ISAService.Stub binder = new ISAService.Stub() {
        @Override
        public String registerCallback(String clientId, String clientSecret, String packageName,
                                       ISACallback callback) {
            String code = UUID.randomUUID().toString();
            callbacks.put(code, callback);
            clients.put(code, clientId);
            return code;
        }

        @Override
        public boolean unregisterCallback(String registrationCode) {
            clients.remove(registrationCode);
            return callbacks.remove(registrationCode) != null;
        }

        @Override
        public boolean requestAccessToken(int requestId, String registrationCode, Bundle data)
                throws RemoteException {
            ISACallback callback = callbacks.get(registrationCode);
            if (callback == null) return false;
            Account account = SignedInAccount.get(RequestService.this);
            Bundle result = account == null ? new Bundle()
                    : SignedInAccount.accessToken(RequestService.this, account, clients.get(registrationCode));
            callback.onReceiveAccessToken(requestId, account != null, result);
            return true;
        }

        @Override
        public boolean requestChecklistValidation(int requestId, String registrationCode, Bundle data)
                throws RemoteException {
            ISACallback callback = callbacks.get(registrationCode);
            if (callback == null) return false;
            callback.onReceiveChecklistValidation(requestId, SignedInAccount.get(RequestService.this) != null, new Bundle());
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
