/*
 * Builds one shared Retrofit client for the card-status service on first use and returns the same
 * endpoint on every later call. endpoint() is synchronized, so concurrent first calls run init
 * only once; the base URL is read from Configuration at that moment and not read again. Requests
 * use OkHttp with 10-second connect and read timeouts, body-level logging to Commons.logHttp and a
 * SBaasInterceptor. Bodies go through a Gson that writes nulls and skips fields annotated with
 * ExcludeOnJson.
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

public class APISamsungCardBriCardStatus {
    private static final int CONNECT_TIMEOUT = 10;
    private static final int READ_TIMEOUT = 10;
    private static EndpointSamsungCardBriCardStatus endpoint;

    public static synchronized EndpointSamsungCardBriCardStatus endpoint() {
        if (endpoint == null)
            init();

        return endpoint;
    }

    private static void init() {
        HttpLoggingInterceptor.Logger remoteLoggerLogger = new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Commons.logHttp(message);
            }
        };
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(remoteLoggerLogger);
        // BODY level writes headers and full bodies of every request and response to the log.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        httpClient.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        // Added first, the logging interceptor runs before SBaasInterceptor, so it logs each
        // request as it is before that interceptor handles it.
        httpClient.addInterceptor(loggingInterceptor);
        httpClient.addInterceptor(new SBaasInterceptor());

        Gson gson = new GsonBuilder()
                .serializeNulls()
                .setExclusionStrategies(new ExclusionStrategy() {
                    public boolean shouldSkipField(FieldAttributes f) {
                        // Because the strategy is set for both directions, such fields are left
                        // out of sent bodies and ignored in parsed responses.
                        return f.getAnnotation(ExcludeOnJson.class) != null;
                    }

                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();

        Retrofit.Builder builder = new Retrofit.Builder()
                .client(httpClient.build())
                .baseUrl(Configuration.getInstance().getSamsungCardBriCardStatusUrl())
                .addConverterFactory(GsonConverterFactory.create(gson));
        Retrofit retrofit = builder.build();
        endpoint = retrofit.create(EndpointSamsungCardBriCardStatus.class);
    }
}
