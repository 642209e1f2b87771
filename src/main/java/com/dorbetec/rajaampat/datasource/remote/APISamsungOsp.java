/*
 * Lazily builds the Retrofit proxy for account profile lookups, with its base URL read from
 * Configuration and XML replies parsed non-strictly. The client has 10-second timeouts. No
 * SBaasInterceptor is added, so any authentication comes only from the headers each call passes
 * explicitly.
 */
package com.dorbetec.rajaampat.datasource.remote;

import com.dorbetec.rajaampat.utility.Configuration;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class APISamsungOsp {

  private static final int READ_TIMEOUT = 10;
  private static final int CONNECT_TIMEOUT = 10;

  private static EndpointSamsungOsp endpoint;

  /**
   * Class-level synchronization ensures a single init; the URL is captured at that point.
   */
  public static synchronized EndpointSamsungOsp endpoint() {
    if (endpoint == null) {
      init();
    }

    return endpoint;
  }

  private static void init() {
    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
    logging.setLevel(HttpLoggingInterceptor.Level.BODY);
    OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    httpClient.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
    httpClient.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);

    Retrofit retrofit = new Retrofit.Builder().client(httpClient.build())
        .baseUrl(Configuration.getInstance().getSamsungOspUrl())
        .addConverterFactory(SimpleXmlConverterFactory.createNonStrict())
        .build();

    endpoint = retrofit.create(EndpointSamsungOsp.class);
  }
}
