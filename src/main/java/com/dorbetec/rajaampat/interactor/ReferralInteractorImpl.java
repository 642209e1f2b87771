/*
 * Sends a referral code and issuer code to the server in one request and reports the outcome as a
 * boolean.
 */
package com.dorbetec.rajaampat.interactor;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Interactor;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.remote.APIClient;
import com.dorbetec.rajaampat.datasource.remote.data.SbaasResponseWrapper;
import com.dorbetec.rajaampat.model.entity.ReferralRequest;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Response;

public class ReferralInteractorImpl extends Interactor implements ReferralInteractor {

    public ReferralInteractorImpl(AppBase appBase) {
        super(appBase);
    }

    @Override
    public boolean sendReferralCode(String referralCode, int issuerCode) {

        Commons.logApplication("sendReferralCode %s issuerCode %d", referralCode, issuerCode);

        // The request object carries both values as the call's body argument.
        ReferralRequest referralRequest = new ReferralRequest();
        referralRequest.setCode(referralCode);
        referralRequest.setIssuerCode(issuerCode);

        Call<SbaasResponseWrapper<String>> call = APIClient.endpoint().submitReferral(referralRequest);

        try {
            Response<SbaasResponseWrapper<String>> response = call.execute();
            // True needs a 2xx response, a non-null body and a status of exactly 200, so a 201 or
            // 204 returns false.
            if (response.isSuccessful()) {

                SbaasResponseWrapper sbaasResponse = response.body();
                if (sbaasResponse == null) {
                    Commons.logApplication("sendReferralCode sbaasResponse null");
                    return false;
                } else if (response.code() == HttpURLConnection.HTTP_OK) {

                    Commons.logApplication("sendReferralCode sbaasResponse %s", sbaasResponse.result);

                    return true;
                } else {
                    return false;
                }

            } else {
                Commons.logApplication("sendReferralCode isSuccessful false");
                return false;
            }
        } catch (Exception e) {
            // Network and parsing failures are logged and reported as false instead of being
            // thrown.
            Commons.logError("sendReferralCode %s", e.getMessage());
            return false;
        }
    }
}
