/*
 * Declares the card service calls made through APISamsungCard. Each call sends the caller's
 * X-Sb-Token header and receives a JSON reply parsed by that client's Gson.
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

public interface EndpointSamsungCard {

    @GET("/apiv2/configuration/get") Call<SamsungCardUrlConfiguration> getSamsungCardUrlConfiguration(
            @Header("X-Sb-Token") String token);

    /**
     * The Long becomes the entire JSON body as a bare number, not an object; for example, 1234 is
     * sent as 1234. The leading slash resolves the path from the host root.
     */
    @POST("/apiv2/cobranding/bri-card-status") Call<SamsungCardBriCardStatusResponse> getSamsungCardRegistrationStatus(
            @Header("X-Sb-Token") String token, @Body Long cardNumber);

    /**
     * A raw HashMap body, so the key names are set by the caller and are not checked here.
     */
    @POST("/apiv2/internal/fcm_token_update") Call<SamsungCardUpdateFcmTokenResponse> updateFcmToken(
            @Header("X-Sb-Token") String token, @Body HashMap fcmRequest);
}
