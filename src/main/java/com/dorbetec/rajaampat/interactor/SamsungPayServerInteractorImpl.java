/*
 * Makes blocking Retrofit calls to the backend, so callers must stay off the main thread. Each hit
 * method returns a one-entry SparseArray: the HTTP status mapped to "OK", or -1 mapped to the
 * exception message. doProvisioning sends the user and device identifiers, then stores the device
 * identifier, session token and user id in Preferences. It then rewrites user row 1 and re-sends
 * any stored push token. Token sends and card updates try up to three times on a non-200 status
 * and record only the final outcome as an FcmToken row.
 */
package com.dorbetec.rajaampat.interactor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.orm.SugarRecord;
import com.dorbetec.framework.android.annotation.Async;
import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Interactor;
import com.dorbetec.library.android.standard.util.SystemUtils;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.datasource.remote.APIClient;
import com.dorbetec.rajaampat.datasource.remote.APISamsungCard;
import com.dorbetec.rajaampat.datasource.remote.data.SamsungCardUpdateFcmTokenResponse;
import com.dorbetec.rajaampat.datasource.remote.data.SbaasResponse;
import com.dorbetec.rajaampat.datasource.remote.data.SbaasResponseWrapper;
import com.dorbetec.rajaampat.model.entity.FcmToken;
import com.dorbetec.rajaampat.model.entity.MessageToken;
import com.dorbetec.rajaampat.model.entity.SamsungAccountUser;
import com.dorbetec.rajaampat.model.entity.SamsungOsp.ProvisioningResponse;
import com.dorbetec.rajaampat.model.entity.SendProvisioning;
import com.dorbetec.rajaampat.model.entity.Unregister;
import com.dorbetec.rajaampat.model.entity.UpdateCards;
import com.dorbetec.rajaampat.model.entity.UserCard;
import com.dorbetec.rajaampat.model.entity.UserDeleteRequest;
import com.dorbetec.rajaampat.utility.FcmResultCallback;
import com.dorbetec.rajaampat.utility.samsungaccount.SamsungAccountManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class SamsungPayServerInteractorImpl extends Interactor implements SamsungPayServerInteractor {
    /**
     * Stored for every response that arrives, whatever its status, so callers must check the key,
     * e.g. a 500 gives {500: "OK"}.
     */
    private static final String OK = "OK";
    private FirebaseAnalytics mFirebaseAnalytics;


    public SamsungPayServerInteractorImpl(AppBase application) {
        super(application);
    }

    public SamsungPayServerInteractorImpl(Context context) {
        super(context);
    }

    @Override
    public SparseArray<String> hitRegisterCard(UserCard session) {
        SparseArray<String> resultSparse = new SparseArray<>();
        Call<SbaasResponseWrapper<String>> response = APIClient.endpoint().sendUserCard(session);
        try {
            // execute() blocks, and non-2xx responses do not throw, so only I/O or setup failures
            // reach the catch.
            Response<SbaasResponseWrapper<String>> sendserver = response.execute();
            resultSparse.put(sendserver.code(), OK);
        } catch (Exception e) {
            Commons.logError("sendReferralCode %s", e.getMessage());
            Timber.e(e.getMessage());
            // Key -1 marks a failure with no response; the message may be null.
            resultSparse.put(-1,e.getMessage());
        }
        return resultSparse;
    }

    @Override
    public SparseArray<String> hitUnregCard(Unregister unregCard) {
        Timber.i( "START hitUnregCard" );
        SparseArray<String> resultSparse = new SparseArray<>();
        Call<SbaasResponseWrapper<String>> unregCardResponse = APIClient.endpoint().unbindIssuer(unregCard);
        try {
            Response<SbaasResponseWrapper<String>> sendUnregCard = unregCardResponse.execute();
            resultSparse.put(sendUnregCard.code(), OK);

        } catch (Exception e) {
            Commons.logError("hitUnregCard %s", e.getMessage());
            resultSparse.put(-1,e.getMessage());
        }
        return resultSparse;
    }

    @Override
    public SparseArray<String> hitSignOut() {
        Timber.i( "START hitSignOut" );
        SparseArray<String> resultSparse = new SparseArray<>();

        Call<SbaasResponseWrapper<String>> sBasResponse = APIClient.endpoint().logoutSbaas();
        try {
            Response<SbaasResponseWrapper<String>> deleteServer = sBasResponse.execute();
            resultSparse.put(deleteServer.code(), OK);
        } catch (Exception e) {
            Commons.logError("hitSignOut %s", e.getMessage());
            resultSparse.put(-1,e.getMessage());
        }
        return resultSparse;
    }

    @Override
    public SparseArray<String> hitDeleteAccount() {
        Timber.i( "START hitDeleteAccount" );
        SparseArray<String> resultSparse = new SparseArray<>();

        UserDeleteRequest userDeleteRequest = new UserDeleteRequest();
        // The user id is the one doProvisioning stored from its last successful response.
        userDeleteRequest.setUserId(Preferences.getSbaasUserid());
        Call<SbaasResponseWrapper<String>> delAccount = APIClient.endpoint().deleteAccount(userDeleteRequest);
        try {
            Response<SbaasResponseWrapper<String>> deleteServer = delAccount.execute();
            resultSparse.put(deleteServer.code(), OK);
        } catch (Exception e) {
            Commons.logError("hitDeleteAccount %s", e.getMessage());
            resultSparse.put(-1,e.getMessage());
        }
        return resultSparse;
    }

    /**
     * In this function, samsungAccountUser.accessToken will be modified by refreshing the access token.
     */
    @Override
    public boolean reProvisioning(SamsungAccountUser samsungAccountUser) {
        Timber.i("send for reProvisioning");
        // The manager is started only for the refresh and stopped straight after. The result
        // bundle is read without a null check.
        SamsungAccountManager.getInstance().start();
        Bundle result = SamsungAccountManager.getInstance().refreshAccessToken(samsungAccountUser.getAccessToken());
        SamsungAccountManager.getInstance().stop();

        String accessToken = result.getString("access_token");
        // The old token is kept when the refresh returns none, and provisioning still runs with
        // it.
        if (!TextUtils.isEmpty(accessToken)) {
            samsungAccountUser.setAccessToken(accessToken);
        }
        boolean provRes = doProvisioning(samsungAccountUser, Commons.getDate(samsungAccountUser.getBirthday()));
        Timber.d("reProvisioning result:%b", provRes);
        return provRes;
    }

    @Override
    public boolean doProvisioning(SamsungAccountUser samsungAccountUser, Date birthday) {
        SendProvisioning sendProvisioning = new SendProvisioning();
        sendProvisioning.setSamsungAccountUser(samsungAccountUser);

        //re-format birthday and set it
        if (birthday != null) {
            // Locale.US keeps the digits ASCII whatever the device locale, giving a four-digit
            // year and two-digit month and day.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            sendProvisioning.getSamsungAccountUser().setBirthday(dateFormat.format(birthday));
        }

        sendProvisioning.setImei(Commons.getImei(getContext()));
        sendProvisioning.setMac(SystemUtils.getMacAddress(getContext()));
        sendProvisioning.setModel(Commons.getPhoneModel());
        sendProvisioning.setAsn(Commons.getAndroidSerialNumber(getContext()));
        //Without the serial number the request is not sent to the server
        try {
            sendProvisioning.setSsn(Commons.getSamsungSerialNumber());
        } catch (Exception e) {
            Commons.logError("doProvisioning(ssn) %s", e.getMessage());
            return false;
        }
        // A failure to read the ads id also aborts before any request is sent.
        try {
            sendProvisioning.setGoogleAdsId(Commons.getGoogleAdsId());
        } catch (Exception e) {
            Commons.logError("doProvisioning(google_ads_id) %s", e.getMessage());
            return false;
        }

        Call<SbaasResponseWrapper<ProvisioningResponse>> call;
        call = APIClient.endpoint().sendProvisioning(sendProvisioning);
        try {
            Response<SbaasResponseWrapper<ProvisioningResponse>> result;

            result = call.execute();
            // isSuccessful() means a 2xx status; other statuses are reported to analytics below
            // and give false.
            if(result.isSuccessful()) {
                SbaasResponseWrapper<ProvisioningResponse> sbaasResponse = result.body();
                if (sbaasResponse == null) {
                    Timber.d("alif - sendProvisioning sbaasResponse is null");
                    return false;
                }
                // Both headers are required. If the token header is missing, the device identifier
                // has already been persisted but the call still returns false.
                String deviceIdentifier = result.headers().get("X-Identifier");
                if (!TextUtils.isEmpty(deviceIdentifier)) {
                    Preferences.setDeviceIdentifier(deviceIdentifier);
                } else {
                    Commons.logError("provisioning deviceIdentifier null");
                    return false;
                }

                String token = result.headers().get("X-SB-Token");

                if (!TextUtils.isEmpty(token)) {
                    Preferences.setToken(token);
                } else {
                    Commons.logError("provisioning sbaasToken null");
                    return false;
                }

                // The body's data field is dereferenced without a check; the Firebase user
                // property mirrors this id.
                Preferences.setSbaasUserid(sbaasResponse.data.sbaas_user_id);
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

                mFirebaseAnalytics.setUserProperty("spay_user_id", Preferences.getSbaasUserid().toString());

                // The user returned by the server overwrites row 1, the row created by the
                // request-data step, in encrypted form.
                SamsungAccountUser updatedSamsungAccountUser = sbaasResponse.data.getSamsungAccountUser();
                updatedSamsungAccountUser.setId(1L);
                SugarRecord.update(updatedSamsungAccountUser.encrypt());

                String oldToken = Preferences.getFCMToken();
                // A previously stored push token is re-sent under the new session token. The
                // response is ignored and a failure is only logged, so it never changes the
                // result.
                if (!oldToken.equals("")) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("sbaasId", Preferences.getSbaasUserid().toString());
                    params.put("fcmToken", oldToken);
                    try {
                        Call<SamsungCardUpdateFcmTokenResponse> updateTokenRequest = APISamsungCard.endpoint().updateFcmToken(Preferences.getToken(), params);
                        Response<SamsungCardUpdateFcmTokenResponse> updateTokenResponse = updateTokenRequest.execute();
                    } catch (Exception e) {
                        Commons.logError("fcm token update failed");
                    }
                }
                return true;
            }else{
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("login_sbaas_error_title", "SEND_PROVISIONING_NOT_SUCCESS");
                properties.put("login_sbaas_error", result.message() + " " + result.code());
                AnalyticsTool.error(properties);
            }
        } catch (Exception e) {
            // Any exception, including one thrown after some preferences were written, ends in
            // false.
            Commons.logError("doProvisioning(api) %s", e.getMessage());
        }
        return false;
    }

    @Override
    public void registerFCMToken() {
        Timber.d("registerFCMToken : " + Preferences.getToken());
        // onFailed does nothing, so a missing token is dropped silently. The send runs on a new
        // thread because it blocks on the network.
        Commons.getFcmToken(new FcmResultCallback() {
            @Override
            public void onResult(final String token) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendFCMToken(token);
                    }
                }).start();
            }

            @Override
            public void onFailed() {
            }
        });
    }

    @Async("sendFCMToken")
    @Override
    public boolean sendFCMToken(String fcmToken) {
        // With no session token from provisioning, this returns false without a request and
        // without recording a row.
        if (TextUtils.isEmpty(Preferences.getToken())) {
            Timber.d("sendFCMToken Not logged in yet");
            return false;
        }
        // Two retries allow three attempts at most.
        int retryCount = 2;
        return sendFcmToken(fcmToken, retryCount);
    }

    private boolean sendFcmToken(String fcmToken, int retryCount) {
        boolean statusToken = false;
        MessageToken messageToken = new MessageToken();
        messageToken.message_token = fcmToken;
        Timber.d("sendFCMToken : " + messageToken.message_token);

        Call<ResponseBody> server = APIClient.endpoint().registerMessageToken(messageToken);
        try {
            Response<ResponseBody> respFcmToken = server.execute();
            int statusCode = respFcmToken.code();
            // Only exactly 200 succeeds. Example: 500, 500, 200 returns true from the third
            // attempt, and 500 three times saves false on the last. Only the final attempt records
            // a row.
            if (statusCode == 200) {
                statusToken = true;
            } else {
                if (retryCount > 0) {
                    return sendFcmToken(fcmToken, retryCount - 1);
                }
            }
            saveFcmTokenForRegisterMessageToken(fcmToken, statusToken);
        } catch (Exception ex) {
            Commons.logError("sendFCMToken %s", ex.getMessage());
            saveFcmTokenForRegisterMessageToken(fcmToken, false);
        }
        return statusToken;
    }

    private void saveFcmTokenForRegisterMessageToken(String fcmToken, boolean statusToken) {
        Long tsLong = System.currentTimeMillis();
        // Each row carries the operation name and the time in milliseconds.
        FcmToken data = new FcmToken(fcmToken, statusToken, tsLong, "register-message-token");
        SugarRecord.save(data);
    }

    @Override
    public boolean updateCard(List<SbaasResponse.Issuer> cardId, String FCMToken) {
        // Same scheme as sendFCMToken: up to three attempts, with only the last outcome saved as
        // an "update-cards" row.
        int retryCount = 2;
        return updateCard(cardId, FCMToken, retryCount);
    }

    private boolean updateCard(List<SbaasResponse.Issuer> cardId, String FCMToken, int retryCount) {
        boolean statusToken = false;
        UpdateCards updateCards = new UpdateCards(cardId, FCMToken);

        Call<ResponseBody> server = APIClient.endpoint().updateCards(updateCards);
        try {
            Response<ResponseBody> respUpdateCard = server.execute();
            int statusCode = respUpdateCard.code();
            if (statusCode == 200) {
                statusToken = true;
            } else {
                if (retryCount > 0) {
                    return updateCard(cardId, FCMToken, retryCount - 1);
                }
            }
            saveFcmTokenForUpdateCards(FCMToken, statusToken);
        } catch (Exception ex) {
            Commons.logError("updateCard %s", ex.getMessage());
            saveFcmTokenForUpdateCards(FCMToken, false);
        }
        return statusToken;
    }

    private void saveFcmTokenForUpdateCards(String fcmToken, boolean statusToken) {
        Long tsLong = System.currentTimeMillis();
        FcmToken data = new FcmToken(fcmToken, statusToken, tsLong, "update-cards");
        SugarRecord.save(data);
    }

}
