/*
 * Collects device checks, update-status bookkeeping and blocking network calls behind the
 * MainInteractor interface. Each network method builds a Retrofit call from an endpoint factory
 * and runs it synchronously with execute(). Most results are written into Preferences or the
 * SugarRecord database rather than returned, so callers read Preferences afterwards. The Dana
 * methods share state through Preferences: provisioningDana stores the public user id that
 * balanceDana and topupDana later send, and an expired-session error from either clears Dana data
 * through RemoverUtil. Because execute() blocks and Android rejects network work on the main
 * thread, these calls belong on a background thread, and most failures are logged and turned into
 * default returns.
 */
package com.dorbetec.rajaampat.interactor;

import android.content.Context;

import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Interactor;
import com.dorbetec.library.android.standard.permission.Permission;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.common.DeviceUtil;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.datasource.local.RemoverUtil;
import com.dorbetec.rajaampat.datasource.remote.APIClient;
import com.dorbetec.rajaampat.datasource.remote.APIDana;
import com.dorbetec.rajaampat.datasource.remote.APISamsungCard;
import com.dorbetec.rajaampat.datasource.remote.data.DanaResponse;
import com.dorbetec.rajaampat.datasource.remote.data.SamsungCardBriCardStatusResponse;
import com.dorbetec.rajaampat.datasource.remote.data.SamsungCardUrlConfiguration;
import com.dorbetec.rajaampat.datasource.remote.data.SbaasResponseWrapper;
import com.dorbetec.rajaampat.model.entity.CscbankBackground;
import com.dorbetec.rajaampat.model.entity.Version;
import com.dorbetec.rajaampat.utility.PermissionUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class MainInteractorImpl extends Interactor implements MainInteractor {
    /**
     * Kept alongside the superclass copy so requestPermission can reach the current base activity.
     */
    AppBase appBase;
    public MainInteractorImpl(AppBase appBase) {
        super(appBase);
        this.appBase = appBase;
    }

    @Override
    public boolean isOsSupported() {
        return true;
    }

    @Override
    public boolean isDeviceRooted() {
        return DeviceUtil.isDeviceRooted(getContext());
    }

    @Override
    public boolean isSamsungDevice() {
        return DeviceUtil.isDeviceSamsung();
    }

    /**
     * Maps the server's version info to an update code: 0 gives unknown, a positive code gives
     * forced or soft update by the forcedUpdate flag, and a negative code gives no update.
     * Example: versionCode 5 with forcedUpdate false stores the soft-update code.
     */
    @Override
    public void setUpdateStatusCode(Version response) {
        if (response.versionCode == 0) {
            Preferences.setUpdateCode(Version.VERSION_CODE_UNKNOWN);
        } else if (response.versionCode > 0) {
            // check if update forced?
            if (response.forcedUpdate) {
                Preferences.setUpdateCode(Version.VERSION_CODE_FORCED_UPDATE);
            } else {
                Preferences.setUpdateCode(Version.VERSION_CODE_SOFT_UPDATE);
            }
        } else {
            Preferences.setUpdateCode(Version.VERSION_CODE_NO_UPDATE);
        }
    }

    /**
     * Returns true when the stored latest version is at or below the constant and leaves the
     * update code as it is. Otherwise it writes the forced or soft code from the stored flag and
     * returns false. Example: a stored 320100001 exceeds 320100000, so false is returned and the
     * update code is overwritten.
     */
    @Override
    public boolean isLatestVersion() {
        final int LATEST_VERSION = 320100000;
        boolean currentVersion = false;
        if (Preferences.getUpdateLatestVersion() <= LATEST_VERSION) {
            currentVersion = true;
        } else {
            if (Preferences.getLatestVersionIsForced()) {
                Preferences.setUpdateCode(Version.VERSION_CODE_FORCED_UPDATE);
            } else {
                Preferences.setUpdateCode(Version.VERSION_CODE_SOFT_UPDATE);
            }
        }
        return currentVersion;
    }

    @Override
    public void getCscbankBackground() {
        // Nothing is fetched or stored on devices without NFC.
        if(Commons.isDeviceHasNfc()) {

            // call api to get data
            Call<SbaasResponseWrapper<List<CscbankBackground>>> call =
                    APIClient.endpoint().getCscbankBackground(Preferences.getCscbankBgLastUpdate());
            // The request carries the saved background last-update value, which the loop below
            // advances after each successful sync.
            try{
                Response<SbaasResponseWrapper<List<CscbankBackground>>> response = call.execute();
                Timber.d("tester: getBackground code: %d", response.code());

                // if success, check json
                if (response.code() == 200) {
                    // A 200 with a null body throws here and lands in the catch, which only logs.
                    List<CscbankBackground> jsonData = response.body().data;

                    if (jsonData != null) {
                        // set variable to store last update for bg
                        long tempLastUpdate = 0;

                        // tempLastUpdate ends as the largest lastUpdate among saved backgrounds
                        // only, since skipped ids continue before the comparison; for saved values
                        // 100 and 250 it ends at 250.
                        Iterator<CscbankBackground> iterator = jsonData.iterator();
                        while (iterator.hasNext()) {
                            CscbankBackground background = iterator.next();
                            Long bgId = background.getId();

                            // store only the supported card backgrounds
                            if (bgId != 8000001L && bgId != 8000002L && bgId != 8000003L && bgId != 8000004L) {
                                continue;
                            }

                            // save response to local database
                            SugarRecord.save(background);
                            Timber.d("tester: save %d", bgId);

                            // store lastUpdate value
                            if (background.getLastUpdate() > tempLastUpdate) {
                                tempLastUpdate = background.getLastUpdate();
                            }
                        }

                        // store bgLastUpdateValue
                        if (tempLastUpdate > 0) {
                            // Zero means no listed background came back, so the previous value is
                            // kept and the next request sends it again.
                            Preferences.setCscbankBgLastUpdate(tempLastUpdate);
                            Timber.d("tester: tempLastUpdate %s", tempLastUpdate);
                        }
                    }
                } else if (response.code() != 304) {
                    // 304 means not modified, anything else is a failure
                    Commons.logError("getBackground FAILED %d", response.code());
                }
            } catch (Exception ce){
                // Network and parsing failures are logged here without changing any stored state.
                Timber.d("tester: getBackground error %s", ce.getMessage());
            }
        }
    }

    @Override
    public void getSamsungCardBriCardStatus(Boolean checkStatus) {
        // Without a Samsung Pay login the registration values are reset and no request is made.
        if (!Preferences.isLogInSamsungPay()) {
            this.resetSamsungCardRegistration();
            return;
        }
        Call<SamsungCardBriCardStatusResponse> call = APISamsungCard.endpoint().getSamsungCardRegistrationStatus(Preferences.getToken(), Preferences.getSbaasUserid());
        try {
            Response<SamsungCardBriCardStatusResponse> response = call.execute();
            if (response.code() == 200 && response.body() != null) {
                SamsungCardBriCardStatusResponse.SamsungCardStatus responseData = response.body().responseData;
                // While the account-changed-or-deleted flag is set, a successful response is read
                // but not stored.
                if(!Preferences.isSamsungAccountChangedOrDeleted()) {
                    Preferences.setSamsungCardRegistrationStatus(responseData.status);
                    Preferences.setSamsungCardBriXKey(responseData.briXKey);
                }
            } else if (response.code() == 404){
                // Other non-200 codes, and a 200 with no body, leave the stored status and key
                // untouched.
                this.resetSamsungCardRegistration();
            }
        } catch (Exception e) {
            Timber.e("SamsungCardBriCardStatus Error :  %s", e.getMessage());
        }
    }

    @Override
    public void getSamsungCardUrlConfiguration() {
        Call<SamsungCardUrlConfiguration> call = APISamsungCard.endpoint().getSamsungCardUrlConfiguration(
                Preferences.getToken()
        );
        try {
            Response<SamsungCardUrlConfiguration> response = call.execute();

            if (response.code() == 200) {
                if (response.body() != null) {
                    List<HashMap<String, String>> urlConfigurations = response.body().configList;
                    // Each entry is a name/value map; unlisted names and null values are skipped,
                    // a later entry with the same name overwrites the earlier one, and a null
                    // configList throws into the silent catch.
                    for (HashMap<String, String> map : urlConfigurations) {
                        // store to preferences
                        if (Objects.equals(map.get("name"), "TNC_INSTALLMENT")) {
                            String value = map.get("value");
                            if (value != null)
                                Preferences.setSamsungCardTncInstallment(value);

                        } else if (Objects.equals(map.get("name"), "PRIVACY_POLICY_REGISTRATION")) {
                            String value = map.get("value");
                            if (value != null)
                                Preferences.setSamsungCardPrivacyPolicyRegistration(value);

                        } else if (Objects.equals(map.get("name"), "TNC_PRODUCT_INFORMATION")) {
                            String value = map.get("value");
                            if (value != null)
                                Preferences.setSamsungCardTncProductInformation(value);

                        } else if (Objects.equals(map.get("name"), "GO_TO_STORE")) {
                            String value = map.get("value");
                            if (value != null)
                                Preferences.setSamsungCardGoToStore(value);

                        } else if (Objects.equals(map.get("name"), "WHATSAPPS_CLICK_TO_CHAT")) {
                            String value = map.get("value");
                            if (value != null)
                                Preferences.setSamsungCardWAClickToChat(value);

                        } else if (Objects.equals(map.get("name"), "COBRANDING_WEBVIEW_VERSION")) {
                            String value = map.get("value");
                            if (value != null)
                                Preferences.setSamsungCardWebviewVersion(value);
                        }
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public String bindDana() {
        // Returns the redirect URL from a 200 response, or an empty string for every other
        // outcome, so callers test for emptiness rather than null.
        Call<DanaResponse.BindingResponse> call = APIDana.endpoint().bindDana(
                    Preferences.getToken(),
                    UUID.randomUUID().toString());
        try {
            Response<DanaResponse.BindingResponse> response = call.execute();
            if (response.code() == 200) {
                if (response.body() == null)
                    return "";

                // A null responseData throws NullPointerException, which is caught below and
                // logged like any other exception.
                String redirectUrl = response.body().responseData.get("redirectUrl");

                if (redirectUrl == null)
                    return "";
                else
                    return redirectUrl;
            } else if (!response.isSuccessful()) {
                // Successful codes other than 200 fall through without logging and also end in an
                // empty string.
                Commons.logApplication("bindDana response %s", response.raw().toString());
            }
        } catch (NullPointerException e) {
            Commons.logError("bindDana exception %s", e.getMessage());
        } catch (Exception e) {
            Commons.logError("bindDana exception %s", e.getMessage());
        }
        return "";

    }

    @Override
    public int provisioningDana(String authCode) {
        Context context = getContext();
        HashMap<String, String> ids = new HashMap<>();
        ids.put("authCode", authCode);
        ids.put("sbaasId", Preferences.getSbaasUserid().toString());
        // The device id is sent only when a context is available; otherwise the map holds just
        // authCode and sbaasId.
        if (context != null) {
            ids.put("deviceId", Commons.getImei(context));
        }
        // Each Dana request passes a fresh random UUID string as its second argument.
        Call<DanaResponse.ProvisioningResponse> call = APIDana.endpoint().provisioningDana(
                Preferences.getToken(),
                UUID.randomUUID().toString(),
                ids);

        try {
            Response<DanaResponse.ProvisioningResponse> response = call.execute();
            if (response.isSuccessful()) {
                DanaResponse.ProvisioningResponse body = response.body();

                // A successful HTTP status is not enough: the body's responseCode must also equal
                // 6002000.
                if (body == null || body.responseCode != 6002000) {
                    return 2;
                }

                Preferences.setDanaPublicId(body.responseData.get("publicUserId"));

                return 1;
            } else {
                // try to decode the error body
                try (ResponseBody errorBody = response.errorBody()) {
                    // Try-with-resources closes the error body. The error JSON is parsed as a
                    // ProvisioningResponse only to read responseCode; an empty body makes Gson
                    // return null, so the field read throws and is only logged.
                    if (errorBody != null) {
                        Gson gson = new Gson();
                        DanaResponse.ProvisioningResponse r = gson.fromJson(errorBody.string(), DanaResponse.ProvisioningResponse.class);
                        if (r.responseCode == 6900014) {
                            return 3;
                        } else {
                            Commons.logApplication("provisioningDana responseCode: %s", r.responseCode);
                        }
                    }
                } catch (Exception e) {
                    Commons.logError("provisioningDana %s", e.getMessage());
                }
            }
        } catch (Exception e) {
            Commons.logError("provisioningDana %s", e.getMessage());
        }
        return 2;
    }

    @Override
    public String balanceDana(String authCode) {
        HashMap<String, String> ids = new HashMap<>();
        ids.put("sbaasId", Preferences.getSbaasUserid().toString());
        Call<DanaResponse.BalanceResponse> call = APIDana.endpoint().balanceDana(
                Preferences.getToken(),
                UUID.randomUUID().toString(),
                Preferences.getDanaPublicId(),
                ids);

        try {
            Response<DanaResponse.BalanceResponse> response = call.execute();
            if (response.isSuccessful()) {
                DanaResponse.BalanceResponse body = response.body();

                // Name and balance are stored only when responseCode is 6004000, yet any HTTP
                // success reports a valid session.
                if (body != null && body.responseCode == 6004000) {
                    String name = body.responseData.get("name");
                    String balance = body.responseData.get("balance");
                    Preferences.setDanaName(name);
                    Preferences.setDanaBalance(balance);
                }

                return "dana_session_valid";
            } else {
                // try to decode the error body
                try (ResponseBody errorBody = response.errorBody()) {
                    if (errorBody != null) {
                        Gson gson = new Gson();
                        DanaResponse.ProvisioningResponse r = gson.fromJson(errorBody.string(), DanaResponse.ProvisioningResponse.class);
                        if (r.responseCode == 6900007 || r.responseCode == 6900001) {
                            RemoverUtil.removeDana();
                            return "dana_session_expired";
                        } else {
                            Commons.logApplication("balanceDana responseCode: %s", r.responseCode);
                        }
                    }
                } catch (Exception e) {
                    Commons.logError("balanceDana %s", e.getMessage());
                }
                // Reached for error responses that were not an expired session, including
                // unparsable error bodies.
                Commons.logApplication("balanceDana response %s", response.raw().toString());
            }
        } catch (Exception e) {
            Commons.logError("balanceDana exception %s", e.getMessage());
        }
        return "dana_session_valid";
    }

    @Override
    public String topupDana(String authCode) {
        HashMap<String, String> ids = new HashMap<>();
        ids.put("sbaasId", Preferences.getSbaasUserid().toString());
        Call<DanaResponse.TopupResponse> call = APIDana.endpoint().topupDana(
                Preferences.getToken(),
                UUID.randomUUID().toString(),
                Preferences.getDanaPublicId(),
                ids);

        try {
            Response<DanaResponse.TopupResponse> response = call.execute();
            if (response.isSuccessful()) {
                DanaResponse.TopupResponse body = response.body();

                // Only responseCode 6005000 with a non-null redirectUrl yields a URL.
                if (body == null || body.responseCode != 6005000) {
                    return "";
                }

                String redirectUrl = body.responseData.get("redirectUrl");

                if (redirectUrl == null)
                    return "";
                else
                    return redirectUrl;
            } else {
                // try to decode the error body
                try (ResponseBody errorBody = response.errorBody()) {
                    if (errorBody != null) {
                        Gson gson = new Gson();
                        DanaResponse.ProvisioningResponse r = gson.fromJson(errorBody.string(), DanaResponse.ProvisioningResponse.class);
                        if (r.responseCode == 6900007 || r.responseCode == 6900001) {
                            RemoverUtil.removeDana();
                            return "dana_session_expired";
                        } else {
                            Commons.logApplication("topupDana responseCode: %s", r.responseCode);
                        }
                    }
                } catch (Exception e) {
                    Commons.logError("topupDana %s", e.getMessage());
                }
                Commons.logApplication("topupDana response %s", response.raw().toString());
            }
        } catch (Exception e) {
            Commons.logError("topupDana exception %s", e.getMessage());
        }
        return "";
    }

    @Override
    public boolean isUsingCorrectSamsungAccountPackage() {
        return DeviceUtil.isUsingCorrectSamsungAccountPackage(getContext());
    }

    @Override
    public boolean isAutoTimeConfiguration() {
        return Commons.checkAutoTimeConfiguration();
    }

    @Override
    public void requestPermission(Permission.PermissionListener permissionListener) {
        // Uses the base activity held in the appBase field and passes the listener on to
        // PermissionUtil.
        PermissionUtil.requestPermission(appBase.getBaseActivity(), permissionListener);
    }

    /**
     * Shared by the logged-out and 404 paths of getSamsungCardBriCardStatus to restore the
     * "noneFilled" status and an empty key.
     */
    private void resetSamsungCardRegistration() {
        Preferences.setSamsungCardRegistrationStatus("noneFilled");
        Preferences.setSamsungCardBriXKey("");
    }
}
