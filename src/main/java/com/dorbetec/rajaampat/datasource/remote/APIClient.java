/*
 * Lazily builds one shared Retrofit proxy for the main API, with its base URL read from
 * Configuration. The first call to endpoint() runs init(). init() wires an OkHttp client with
 * 10-second timeouts, a body-level logger routed to Commons.logHttp and the SBaasInterceptor, plus
 * a Gson that writes nulls and drops fields marked ExcludeOnJson. Later calls reuse the cached
 * proxy.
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

public class APIClient {

  private static final int READ_TIMEOUT = 10;
  private static final int CONNECT_TIMEOUT = 10;

  private static Endpoint endpoint;

  /**
   * Synchronized on the class so two concurrent first callers cannot both run init. The base URL
   * is read only once, so later Configuration changes do not reach the cached endpoint.
   */
  public static synchronized Endpoint endpoint() {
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
    // OkHttp runs interceptors in the order they are added. The logger therefore sees each request
    // before SBaasInterceptor runs, and each response after it.
    httpClient.addInterceptor(logging);
    httpClient.addInterceptor(new SBaasInterceptor());

    // serializeNulls writes null fields as JSON null instead of omitting them. The strategy drops
    // any field carrying ExcludeOnJson, whatever its value, in both directions.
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
        .baseUrl(Configuration.getInstance().getApiUrl())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build();

    endpoint = retrofit.create(Endpoint.class);
  }
}
