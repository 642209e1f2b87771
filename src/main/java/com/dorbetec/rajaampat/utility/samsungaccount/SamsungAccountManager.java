/*
 * Binds to the account service hosted in the com.osp.app.signin package and turns its
 * callback-based AIDL interface into blocking calls that return a Bundle. start() must run before
 * any request: it binds and waits on a CountDownLatch until onServiceConnected or
 * onServiceDisconnected counts it down, and those callbacks also set isBind and mISaService. Each
 * request method replaces the shared latch, registers an anonymous SACallback and sends the
 * request. It then waits until the callback copies the reply into its result Bundle, unregisters
 * itself and counts the latch down. Because the latch and service handle are shared fields, one
 * request at a time is expected.
 */
package com.dorbetec.rajaampat.utility.samsungaccount;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.msc.sa.aidl.ISAService;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.utility._Constant;

import java.util.concurrent.CountDownLatch;

import timber.log.Timber;

public class SamsungAccountManager {

    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile SamsungAccountManager instance;
    private Context context;
    private Intent serviceIntent;
    private boolean isBind;
    private CountDownLatch countDownLatch;

    private ISAService mISaService;

    /**
     * Builds the single instance lazily from the application context; the method is already
     * synchronized, so the inner class lock repeats the same guard.
     */
    public static synchronized SamsungAccountManager getInstance() {
        if (instance == null) {
            synchronized (SamsungAccountManager.class) {
                if (instance == null) {
                    instance = new SamsungAccountManager(SamsungPayApplication.getContext().getApplicationContext());
                }
            }
        }
        return instance;
    }

    public SamsungAccountManager(Context context) {
        this.context = context;
    }

    public void start() {
        Timber.d("start sa bind");
        // Fresh latch for this bind; the connection callbacks below count down whichever latch the
        // field holds when they run.
        countDownLatch = new CountDownLatch(1);
        try {
            serviceIntent = new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE");
            serviceIntent.setClassName("com.osp.app.signin", "com.msc.sa.service.RequestService");
            // bindService returns false when the service cannot be bound; the wait is then skipped
            // and isBind keeps its old value, false on a first start.
            if (context.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
                countDownLatch.await();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void stop() {
        Timber.d("stop sa bind");
        // isBind and mISaService keep their values after this, because Android calls
        // onServiceDisconnected only when the service's process is lost, not on a client unbind.
        context.unbindService(mServiceConnection);
    }

    ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Timber.d("sa binded");
            mISaService = ISAService.Stub.asInterface(binder);
            isBind = true;
            // Set the service handle and flag before releasing the latch, so the thread waiting in
            // start() sees both.
            countDownLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBind = false;
            Timber.i("SA bind service disconnected");
            // Disconnect also counts down, so a waiting start() or pending request is released
            // instead of blocking; a request released this way returns service_bind false and no
            // result key.
            countDownLatch.countDown();
        }

    };

    /**
     * Registers with the client id, secret and package name and returns the code the service uses
     * to route replies; on RemoteException it returns null, which StringBuffer.append turns into
     * the text "null".
     */
    private String registerCallback(SACallback callback) {
        try {
            return mISaService.registerCallback(_Constant.getSamsungPayClientId(), _Constant.getSamsungPayClientSecret(), "com.samsung.android.rajaampat", callback);
        } catch (RemoteException e) {
            Timber.e(e);
            return null;
        }
    }

    /**
     * Returns a Bundle with service_bind, and after a reply also "result" plus every key the
     * service sent, including the extra fields requested below.
     */
    public Bundle requestAccessToken() {
        Timber.d("requestAccessToken");
        // Replaced before the bind check so the callback created below counts down this request's
        // latch.
        countDownLatch = new CountDownLatch(1);
        final Bundle result = new Bundle();
        // Without a bound service the Bundle holds only service_bind=false, and no request is
        // sent.
        if (isBind) {
        } else {
            result.putBoolean("service_bind", isBind);
            return result;
        }

        try {

            Bundle params = new Bundle();
            // Asks the service to add these named fields to the token reply.
            params.putStringArray("additional", new String[]{
                    "user_id",
                    "birthday",
                    "email_id",
                    "mcc",
                    "server_url",
                    "cc",
                    "api_server_url",
                    "auth_server_url",
                    "device_physical_address_text"});
            // A final buffer lets the anonymous callback read the registration code, which only
            // exists after registerCallback returns.
            final StringBuffer regCode = new StringBuffer();
            regCode.append(registerCallback(new SACallback() {

                @Override
                public void onReceiveAccessToken(int mId, boolean success,
                                                 Bundle rMsg) throws RemoteException {
                    Timber.d("onReceiveAccessToken");
                    result.putBoolean("result", success);
                    Timber.d("onReceiveAccessToken result " + success);
                    result.putAll(rMsg);
                    Timber.d("onReceiveAccessToken putAll");

                    // Unregistering inside the callback makes each registration serve exactly one
                    // reply.
                    mISaService.unregisterCallback(regCode.toString());
                    Timber.d("onReceiveAccessToken countDown");
                    countDownLatch.countDown();
                }
            }));

            Timber.d("requestAccessToken execute");
            // 100 is the request id, which the service passes back as mId; the callback here does
            // not check it.
            mISaService
                    .requestAccessToken(100, regCode.toString(), params);

            // Blocks until onReceiveAccessToken or a disconnect counts the latch down; there is no
            // timeout.
            countDownLatch.await();
            Timber.d("requestAccessToken await release");
        } catch (Exception e) {
            Timber.e(e);
            // On failure the Bundle is returned as filled so far, without a service_bind key.
            return result;
        }
        result.putBoolean("service_bind", isBind);
        return result;
    }

    /**
     * Same flow as requestAccessToken, but sends only refresh_token and no list of extra fields.
     */
    public Bundle refreshAccessToken(String refreshToken) {
        Timber.d("refreshAccessToken");
        countDownLatch = new CountDownLatch(1);
        final Bundle result = new Bundle();
        if (isBind) {
        } else {
            result.putBoolean("service_bind", isBind);
            return result;
        }

        try {
            Bundle value = new Bundle();
            value.putString("refresh_token", refreshToken);

            final StringBuffer regCode = new StringBuffer();
            regCode.append(registerCallback(new SACallback() {

                @Override
                public void onReceiveAccessToken(int mId, boolean success,
                                                 Bundle rMsg) throws RemoteException {
                    result.putBoolean("result", success);
                    result.putAll(rMsg);

                    mISaService.unregisterCallback(regCode.toString());
                    countDownLatch.countDown();
                }
            }));

            mISaService
                    .requestAccessToken(100, regCode.toString(), value);

            countDownLatch.await();
        } catch (Exception e) {
            Timber.e(e);
            return result;
        }
        result.putBoolean("service_bind", isBind);
        return result;
    }

    /**
     * Same flow with request id 101 and no parameters; only the success flag is copied, so rMsg
     * never reaches the caller.
     */
    public Bundle requestCheckListValidation() {
        Timber.d("requestCheckListValidation");
        countDownLatch = new CountDownLatch(1);
        final Bundle result = new Bundle();
        if (isBind) {
        } else {
            result.putBoolean("service_bind", isBind);
            return result;
        }

        try {
            final StringBuffer regCode = new StringBuffer();
            regCode.append(registerCallback(new SACallback() {

                @Override
                public void onReceiveChecklistValidation(int mId, boolean success,
                                                         Bundle rMsg) throws RemoteException {
                    Timber.d("onReceiveChecklistValidation");
                    result.putBoolean("result", success);
                    Timber.d("onReceiveChecklistValidation result " + success);
                    Timber.d("onReceiveChecklistValidation resultData.putAll");
                    mISaService.unregisterCallback(regCode.toString());
                    Timber.d("onReceiveChecklistValidation unregisterCallback");
                    Timber.d("onReceiveChecklistValidation countDown");
                    countDownLatch.countDown();
                }
            }));

            Timber.d("requestChecklistValidation execute");
            mISaService
                    .requestChecklistValidation(101, regCode.toString(), null);

            countDownLatch.await();
            Timber.d("requestCheckListValidation await release");
        } catch (Exception e) {
            Timber.e(e);
            return result;
        }
        result.putBoolean("service_bind", isBind);
        return result;
    }
}
