/*
 * Declares the main API as Retrofit calls under the external/rajaampat/script/ prefix, resolved
 * against the base URL that APIClient reads. Each method returns an unexecuted Call, which the
 * caller runs with execute or enqueue. JSON bodies pass through APIClient's Gson, so null fields
 * are sent and ExcludeOnJson fields are dropped. Replies arrive as an untyped SbaasResponse, a
 * typed SbaasResponseWrapper, or a raw ResponseBody.
 */
package com.dorbetec.rajaampat.datasource.remote;

import com.dorbetec.rajaampat.datasource.remote.data.CheckForceMigrateResponse;
import com.dorbetec.rajaampat.datasource.remote.data.LoginSbaasResponse;
import com.dorbetec.rajaampat.datasource.remote.data.SbaasResponse;
import com.dorbetec.rajaampat.datasource.remote.data.SbaasResponseWrapper;
import com.dorbetec.rajaampat.entity.CheckForceMigrateRequest;
import com.dorbetec.rajaampat.model.entity.CscbankBackground;
import com.dorbetec.rajaampat.model.entity.CscbankEvent;
import com.dorbetec.rajaampat.model.entity.LoginSbaasRequest;
import com.dorbetec.rajaampat.model.entity.Message;
import com.dorbetec.rajaampat.model.entity.MessageToken;
import com.dorbetec.rajaampat.model.entity.MessagesDeleted;
import com.dorbetec.rajaampat.model.entity.PrivacyPolicy;
import com.dorbetec.rajaampat.model.entity.Promotion;
import com.dorbetec.rajaampat.model.entity.PromotionDefault;
import com.dorbetec.rajaampat.model.entity.ReferralRequest;
import com.dorbetec.rajaampat.model.entity.SamsungOsp.ProvisioningResponse;
import com.dorbetec.rajaampat.model.entity.SendProvisioning;
import com.dorbetec.rajaampat.model.entity.SourceOfFundsRequest;
import com.dorbetec.rajaampat.model.entity.Unregister;
import com.dorbetec.rajaampat.model.entity.UpdateCards;
import com.dorbetec.rajaampat.model.entity.UserCard;
import com.dorbetec.rajaampat.model.entity.UserDeleteRequest;
import com.dorbetec.rajaampat.model.entity.Version;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Endpoint {

  /**
   * The code is substituted into the path; for example, 42 gives
   * external/rajaampat/script/version/42.
   */
  @GET("external/rajaampat/script/version/{code}") Call<SbaasResponse> getLatestVersion(
      @Path("code") int code);

  @POST("external/rajaampat/script/provisioning-v2")
  Call<SbaasResponseWrapper<ProvisioningResponse>> sendProvisioning(
      @Body SendProvisioning sendProvisioning);

  /**
   * A ResponseBody reply is left unparsed and must be closed by whoever consumes it.
   */
  @POST("external/rajaampat/script/update-cards") Call<ResponseBody> updateCards(
      @Body UpdateCards updateCards);

  @POST("external/rajaampat/script/unregister-card")
  Call<SbaasResponseWrapper<String>> unbindIssuer(@Body Unregister unregister);

  @POST("external/rajaampat/script/register-card")
  Call<SbaasResponseWrapper<String>> sendUserCard(@Body UserCard userCard);

  /**
   * Uses the same GET path as getVersionCode; both return the untyped SbaasResponse.
   */
  @GET("external/rajaampat/script/issuers") Call<SbaasResponse> getIssuers();

  /**
   * The long is written in decimal as a query parameter; for example, 5 gives ?date=5.
   */
  @GET("external/rajaampat/script/app-promotions")
  Call<SbaasResponseWrapper<List<Promotion>>> getPromotionList(@Query("date") long date);

  @GET("external/rajaampat/script/app-promotion-by-id")
  Call<SbaasResponseWrapper<List<Promotion>>> getScheduledPromotion(@Query("id") String id);

  /**
   * The query name is sent in snake_case exactly as written here. A long value cannot be null, so
   * the parameter is always present.
   */
  @GET("external/rajaampat/script/get-background-card")
  Call<SbaasResponseWrapper<List<CscbankBackground>>> getCscbankBackground(
      @Query("last_update") long lastUpdate);

  @GET("external/rajaampat/script/get-promotion-default")
  Call<SbaasResponseWrapper<List<PromotionDefault>>> getDefaultBanner(
      @Query("last_update") long lastUpdate);

  @GET("external/rajaampat/script/profile") Call<SbaasResponse> getProfile();

  @GET("external/rajaampat/script/privacy-policy-get-active")
  Call<SbaasResponseWrapper<List<PrivacyPolicy>>> getActivePrivacyPolicy();

  @POST("external/rajaampat/script/rfid-scan-event") Call<ResponseBody> sendCscEvent(
      @Body CscbankEvent cscbankEvent);

  /**
   * The path is sent exactly as spelled here; renaming it changes the URL the server sees.
   */
  @POST("external/rajaampat/script/refferal-submit") Call<SbaasResponseWrapper<String>> submitReferral(
      @Body ReferralRequest referralRequest);

  @POST("external/rajaampat/script/source-of-funds")
  Call<SbaasResponseWrapper<String>> sendSourceOfFunds(
      @Body SourceOfFundsRequest sourceOfFundsRequest);

  /**
   * Both values become query parameters. Retrofit leaves a null phone_model out of the URL
   * entirely.
   */
  @GET("external/rajaampat/script/version")
  Call<SbaasResponseWrapper<Version>> getVersion(@Query("version_code") int version_code,
      @Query("phone_model") String phone_model);

  @GET("external/rajaampat/script/app-messages")
  Call<SbaasResponseWrapper<List<Message>>> getMessageList(@Query("page") long page);

  @POST("external/rajaampat/script/register-message-token")
  Call<ResponseBody> registerMessageToken(@Body MessageToken messageToken);

  /**
   * The user id travels in the query string of this POST, and no request body is sent.
   */
  @POST("external/rajaampat/script/unbind") Call<SbaasResponseWrapper<String>> resetAccount(
      @Query("sbaas_user_id") long userId);

  /**
   * A POST with no body and no parameters.
   */
  @POST("external/rajaampat/script/app-logout") Call<SbaasResponseWrapper<String>> logoutSbaas();

  /**
   * The caller passes the complete Authorization value, scheme included. Retrofit adds nothing to
   * it, and a null value omits the header.
   */
  @POST("external/rajaampat/script/login") Call<SbaasResponse> login(
      @Header("Authorization") String basicAuthorization);

  @POST("external/rajaampat/script/app-login-v2")
  Call<SbaasResponseWrapper<LoginSbaasResponse>> loginSbaas(@Body LoginSbaasRequest request);

  /**
   * Same path as getIssuers, so both calls receive the same kind of SbaasResponse.
   */
  @GET("external/rajaampat/script/issuers") Call<SbaasResponse> getVersionCode();

  @GET("external/rajaampat/script/app-messages-by-id")
  Call<SbaasResponseWrapper<List<Message>>> getScheduledMessage(@Query("id") String id);

  /**
   * Unlike getScheduledMessage, which takes a String id, this id is a long.
   */
  @GET("external/rajaampat/script/message")
  Call<SbaasResponseWrapper<List<Message>>> getMessageDetail(@Query("id") long id);

  @GET("external/rajaampat/script/app-deleted-messages")
  Call<SbaasResponseWrapper<List<MessagesDeleted>>> getMessagesDeleted();

  /**
   * Named parts send their RequestBody as-is under the given form names. The unnamed file part has
   * to carry its own name and filename inside the MultipartBody.Part.
   */
  @Multipart @POST("external/rajaampat/script/user-log-submit") Call<ResponseBody> sendLog(
      @Part("log_id") RequestBody logId, @Part("remark") RequestBody remark,
      @Part MultipartBody.Part file);

  @POST("external/rajaampat/script/check-force-migrate")
  Call<SbaasResponseWrapper<CheckForceMigrateResponse>> isForceMigrate(
      @Body CheckForceMigrateRequest checkForceMigrateRequest);

  /**
   * The request object is sent as the JSON body, with null fields included.
   */
  @POST("external/rajaampat/script/delete-users-from-cms")
  Call<SbaasResponseWrapper<String>> deleteAccount(
      @Body UserDeleteRequest userDeleteRequest);
}
