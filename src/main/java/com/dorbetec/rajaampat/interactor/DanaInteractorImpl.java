/*
 * Calls the Dana endpoints to unlink the wallet and to submit a scanned QR code, blocking until
 * each reply arrives. Both requests carry the stored token, a fresh random UUID and the stored
 * Dana public id, with a body keyed by the stored sbaasId. Failures are logged rather than thrown.
 * unbindDana reports them as false and qrDana as an empty string, except that two QR error codes
 * remove the local Dana link and return a session-expired marker.
 */
package com.dorbetec.rajaampat.interactor;

import com.google.gson.Gson;
import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Interactor;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.datasource.local.RemoverUtil;
import com.dorbetec.rajaampat.datasource.remote.APIDana;
import com.dorbetec.rajaampat.datasource.remote.data.DanaResponse;

import java.util.HashMap;
import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class DanaInteractorImpl extends Interactor implements DanaInteractor {

    AppBase appBase;

    public DanaInteractorImpl(AppBase base) {
        super(base);
        this.appBase = base;
    }

    @Override
    public boolean unbindDana() {
        HashMap<String, String> unbindBody = new HashMap<>();
        unbindBody.put("sbaasId", Preferences.getSbaasUserid().toString());
        boolean result = false;
        // A new UUID is generated for each call, so no two requests share that value.
        Call<DanaResponse.UnbindingResponse> call = APIDana.endpoint().unbindDana(
                Preferences.getToken(),
                UUID.randomUUID().toString(),
                Preferences.getDanaPublicId(),
                unbindBody);

        try {
            Response<DanaResponse.UnbindingResponse> response = call.execute();
            // Only an exact 200 counts as success. Other 2xx codes also return false, without
            // logging, because the log below covers only unsuccessful responses.
            if (response.code() == 200) {
                result = true;
            } else {
                if (!response.isSuccessful()) {
                    Commons.logApplication("unbindDana response %s", response.raw().toString());
                }
            }
        } catch (NullPointerException npe) {
            Commons.logError("unbindDana exception %s", npe.getMessage());
        } catch (Exception e) {
            Commons.logError("unbindDana exception %s", e.getMessage());
        }
        return result;
    }

    @Override
    public String qrDana(String qr) {
        HashMap<String, String> qrBody = new HashMap<>();
        // Scan time is in whole seconds, and integer division drops the milliseconds; for example,
        // 12999 ms becomes 12.
        Long tsLong = System.currentTimeMillis() / 1000;
        qrBody.put("sbaasId", Preferences.getSbaasUserid().toString());
        qrBody.put("qrContent", qr);
        qrBody.put("scanTime", tsLong.toString());
        Call<DanaResponse.QrResponse> call = APIDana.endpoint().qrDana(
                Preferences.getToken(),
                UUID.randomUUID().toString(),
                Preferences.getDanaPublicId(), qrBody);
        try {
            Response<DanaResponse.QrResponse> response = call.execute();
            if (response.isSuccessful()) {
                DanaResponse.QrResponse body = response.body();
                if (body != null) {
                    // A redirect URL is returned only for response code 6006000 with a redirectUrl
                    // entry. A missing responseData map throws, and the outer catch turns that
                    // into an empty string.
                    if (body.responseCode == 6006000) {
                        String redirectUrl = body.responseData.get("redirectUrl");
                        if (redirectUrl != null) {
                            return redirectUrl;
                        }
                    }
                }
            } else {
                // try-with-resources closes the error body once it has been read.
                try (ResponseBody errorBody = response.errorBody()) {
                    if (errorBody != null) {
                        String strErrorBody = errorBody.string();
                        Gson gson = new Gson();
                        // The error body is parsed into ProvisioningResponse, which has the same
                        // three fields as QrResponse. An empty or unparsable body throws here or
                        // at the next field access, and the inner catch only logs it.
                        DanaResponse.ProvisioningResponse danaResponse =
                                gson.fromJson(strErrorBody, DanaResponse.ProvisioningResponse.class);

                        // For these error codes the local Dana link is removed and the session is reported as expired
                        if (danaResponse.responseCode == 6900007 || danaResponse.responseCode == 6900001) {
                            RemoverUtil.removeDana();
                            return "dana_session_expired";
                        }
                        Commons.logApplication("qrDana responseCode: %s", danaResponse.responseCode);
                    }
                } catch (Exception e) {
                    Commons.logError("qrDana %s", e.getMessage());
                }
                // Every error that is not a session expiry reaches this log and then the final
                // empty-string return.
                Commons.logApplication("qrDana response %s", response.raw().toString());
            }
        } catch (NullPointerException npe) {
            Commons.logError("qrDana exception %s", npe.getMessage());
        } catch (Exception e) {
            Commons.logError("qrDana exception %s", e.getMessage());
        }
        return "";
    }
}
