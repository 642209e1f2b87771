/*
 * Declares the three calls of the card-status service; each sends its first argument as the
 * X-Sb-Token header, whatever the parameter is named, and returns a Call the caller must execute
 * or enqueue.
 */
package com.dorbetec.rajaampat.datasource.remote;

import com.dorbetec.rajaampat.datasource.remote.data.SamsungCardBriCardStatusResponse;
import com.dorbetec.rajaampat.datasource.remote.data.SamsungCardUpdateFcmTokenResponse;
import com.dorbetec.rajaampat.datasource.remote.data.SamsungCardUrlConfiguration;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface EndpointSamsungCardBriCardStatus {
    @GET("/apiv2/configuration/get")
    Call<SamsungCardUrlConfiguration> getSamsungCardUrlConfiguration(@Header("X-Sb-Token") String email);

    /**
     * The account id is the whole request body, written by the Gson converter as a bare JSON
     * number.
     */
    @POST("/apiv2/internal/bri_card_status")
    Call<SamsungCardBriCardStatusResponse> getSamsungCardRegistrationStatus(@Header("X-Sb-Token") String email, @Body Long accountId);

    @POST("/apiv2/internal/fcm_token_update")
    Call<SamsungCardUpdateFcmTokenResponse> updateFcmToken(@Header("X-Sb-Token") String email, @Body HashMap hashMapBody);

}
