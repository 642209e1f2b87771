/*
 * Lazily builds the Retrofit proxy for the store lookup, parsing replies as XML rather than JSON.
 * The client has 10-second timeouts and the SBaasInterceptor. The non-strict Simple XML converter
 * ignores reply elements that the target class does not map, instead of failing the parse.
 */
package com.dorbetec.rajaampat.datasource.remote;

import com.dorbetec.rajaampat.utility.Configuration;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class APIGalaxyStore {

  private static final int READ_TIMEOUT = 10;
  private static final int CONNECT_TIMEOUT = 10;

  private static EndpointGalaxyStore endpoint;

  /**
   * Synchronized so that racing first callers share a single init; the base URL is fixed at that
   * moment.
   */
  public static synchronized EndpointGalaxyStore endpoint() {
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
    httpClient.addInterceptor(new SBaasInterceptor());

    Retrofit retrofit = new Retrofit.Builder().client(httpClient.build())
        .baseUrl(Configuration.getInstance().getGalaxyApiUrl())
        .addConverterFactory(SimpleXmlConverterFactory.createNonStrict())
        .build();

    endpoint = retrofit.create(EndpointGalaxyStore.class);
  }
}
