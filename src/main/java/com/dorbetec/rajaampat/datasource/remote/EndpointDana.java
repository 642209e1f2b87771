/*
 * Declares the wallet service calls made through APIDana. Each call carries the X-Sb-Token and
 * X-Request-Id headers supplied by the caller, and most also send X-Public-Id. Bodies are HashMaps
 * that APIDana's Gson turns into a JSON object, one member per entry. Each call's reply is parsed
 * into its own DanaResponse nested type.
 */
package com.dorbetec.rajaampat.datasource.remote;

import com.dorbetec.rajaampat.datasource.remote.data.DanaResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface EndpointDana {

  /**
   * A raw HashMap means the body's keys and value types are not checked at compile time. Only
   * transactionHistory fixes them to String.
   */
  @POST("v1.0/dana/balance") Call<DanaResponse.BalanceResponse> balanceDana(
      @Header("X-Sb-Token") String token, @Header("X-Request-Id") String requestId,
      @Header("X-Public-Id") String userId, @Body HashMap request);

  @POST("v1.0/dana/transaction-history") Call<DanaResponse.TransactionHistoryResponse>
  transactionHistory(@Header("X-Sb-Token") String token, @Header("X-Request-Id") String requestId,
      @Header("X-Public-Id") String userId, @Body HashMap<String, String> request);

  @POST("v1.0/dana/qr-mpm-decode") Call<DanaResponse.QrResponse> qrDana(
      @Header("X-Sb-Token") String token, @Header("X-Request-Id") String requestId,
      @Header("X-Public-Id") String userId, @Body HashMap request);

  @POST("v1.0/dana/topup") Call<DanaResponse.TopupResponse> topupDana(
      @Header("X-Sb-Token") String token, @Header("X-Request-Id") String requestId,
      @Header("X-Public-Id") String userId, @Body HashMap request);

  /**
   * A GET with no body, and it does not send the X-Public-Id header.
   */
  @GET("v1.0/dana/binding-page") Call<DanaResponse.BindingResponse> bindDana(
      @Header("X-Sb-Token") String token, @Header("X-Request-Id") String requestId);

  /**
   * Also omits X-Public-Id; only the token and request id headers go with the body.
   */
  @POST("v1.0/dana/provisioning") Call<DanaResponse.ProvisioningResponse> provisioningDana(
      @Header("X-Sb-Token") String token, @Header("X-Request-Id") String requestId,
      @Body HashMap request);

  @POST("v1.0/dana/account-unbinding") Call<DanaResponse.UnbindingResponse> unbindDana(
      @Header("X-Sb-Token") String token, @Header("X-Request-Id") String requestId,
      @Header("X-Public-Id") String userId, @Body HashMap request);
}
