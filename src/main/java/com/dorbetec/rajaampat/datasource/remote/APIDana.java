/*
 * Lazily builds one shared Retrofit proxy for the wallet service, with its base URL taken from
 * Configuration's Dana URL. On first use, init() sets up 10-second timeouts, body logging through
 * Commons.logHttp, the SBaasInterceptor, and a Gson that writes nulls and skips ExcludeOnJson
 * fields. Every later call returns the same proxy.
 */
package com.dorbetec.rajaampat.datasource.remote;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.utility.Configuration;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIDana {

  private static final int READ_TIMEOUT = 10;
  private static final int CONNECT_TIMEOUT = 10;

  private static EndpointDana endpoint;

  /**
   * Class-level synchronization keeps init from running twice when the first calls race. Because
   * the URL is captured once, changing the configured Dana URL afterwards has no effect on the
   * returned endpoint.
   */
  public static synchronized EndpointDana endpoint() {
    if (endpoint == null) {
      init();
    }

    return endpoint;
  }

  private static void init() {
    HttpLoggingInterceptor.Logger logger = new HttpLoggingInterceptor.Logger() {
      @Override public void log(String message) {
        Commons.logHttp(message);
      }
    };
    HttpLoggingInterceptor logging = new HttpLoggingInterceptor(logger);
    logging.setLevel(HttpLoggingInterceptor.Level.BODY);
    OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    httpClient.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
    httpClient.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
    httpClient.addInterceptor(logging);
    // Added after the logger, so logged requests show their state before this interceptor runs.
    httpClient.addInterceptor(new SBaasInterceptor());

    // Nulls are written out rather than left out, and fields annotated ExcludeOnJson are neither
    // sent nor filled from replies.
    final Gson gson = new GsonBuilder().serializeNulls()
        .setExclusionStrategies(new ExclusionStrategy() {
          @Override public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(ExcludeOnJson.class) != null;
          }

          @Override public boolean shouldSkipClass(Class<?> clazz) {
            return false;
          }
        })
        .create();

    Retrofit retrofit = new Retrofit.Builder().client(httpClient.build())
        .baseUrl(Configuration.getInstance().getDanaUrl())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build();

    endpoint = retrofit.create(EndpointDana.class);
  }
}
