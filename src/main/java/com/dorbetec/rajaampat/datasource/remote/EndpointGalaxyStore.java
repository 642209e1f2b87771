/*
 * Declares the single store lookup made through APIGalaxyStore, whose XML reply is parsed into
 * GalaxyStoreApp.
 */
package com.dorbetec.rajaampat.datasource.remote;

import com.dorbetec.rajaampat.model.entity.GalaxyStoreApp;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface EndpointGalaxyStore {

    /**
     * The leading slash makes Retrofit resolve the path from the host root, which drops any path
     * in the base URL. The int parameters are written in decimal.
     */
    @GET("/stub/stubDownload.as") Call<GalaxyStoreApp> getGalaxyApp(@Query("appId") String appId,
            @Query("callerId") String callerId, @Query("deviceId") String deviceId,
            @Query("mcc") String mcc, @Query("mnc") String mnc, @Query("csc") String csc,
            @Query("sdkVer") int sdkVer, @Query("stduk") String stduk,
            @Query("isAutoUpdate") int isAutoUpdate, @Query("pd") int pd);


}
