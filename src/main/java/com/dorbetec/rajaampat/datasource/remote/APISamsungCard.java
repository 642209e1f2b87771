/*
 * Lazily builds one shared Retrofit proxy for the card service, with its base URL read from
 * Configuration's card-status URL. Every method in EndpointSamsungCard resolves against that URL.
 * init() uses longer 30-second timeouts, body logging through Commons.logHttp, the
 * SBaasInterceptor, and a Gson that writes nulls and skips ExcludeOnJson fields.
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

public class APISamsungCard {
  /**
   * Three times the 10 seconds used by the other clients here; this applies to both reading and
   * connecting.
   */
  private static final int READ_TIMEOUT = 30;
  private static final int CONNECT_TIMEOUT = 30;
  private static EndpointSamsungCard endpoint;

  /**
   * The first caller builds the proxy under the class lock, and every later caller receives the
   * cached instance.
   */
  public static synchronized EndpointSamsungCard endpoint() {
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
    httpClient.addInterceptor(new SBaasInterceptor());

    // Same Gson setup as the other JSON clients: null fields become JSON null, and ExcludeOnJson
    // fields are dropped both ways.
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
        .baseUrl(Configuration.getInstance().getSamsungCardBriCardStatusUrl())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build();

    endpoint = retrofit.create(EndpointSamsungCard.class);
  }
}
