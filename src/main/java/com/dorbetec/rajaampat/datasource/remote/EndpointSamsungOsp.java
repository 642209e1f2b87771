/*
 * Declares the account profile lookup made through APISamsungOsp, whose XML reply is parsed into
 * SamsungOsp.
 */
package com.dorbetec.rajaampat.datasource.remote;

import com.dorbetec.rajaampat.model.entity.SamsungOsp.SamsungOsp;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface EndpointSamsungOsp {

  /**
   * encoded = true places id in the path without percent-encoding, so reserved characters in it
   * pass through unchanged.
   */
  @GET("/v2/profile/user/user/{userId}") Call<SamsungOsp> getSamsungAccountProfile(
      @Header("Authorization") String auth, @Header("x-osp-userId") String userId,
      @Header("x-osp-appId") String appId, @Path(value = "userId", encoded = true) String id);
}
