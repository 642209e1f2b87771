/*
 * Adds JSON, token, app-version, device-identifier and cache-control headers to each outgoing
 * request, then acts on the status code of the reply. A 401 stores any token the server sent back
 * and repeats the request once with rebuilt headers. A 403 triggers a forced-logout broadcast, and
 * a 200 records the server's cache-control value. Headers are rebuilt from Preferences and
 * CacheControlTool on every attempt, so a token saved after a 401 is picked up by the retry.
 */
package com.dorbetec.rajaampat.datasource.remote;

import android.text.TextUtils;

import com.dorbetec.rajaampat.common.CacheControlTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.local.Preferences;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public class SBaasInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = headerIntercept(chain);
        // Only one retry is made. Whatever the second attempt returns, including another 401, goes
        // back to the caller.
        if (response.code() == 401) {
            String token = response.header("X-SB-Token");
            if (token != null) {
                Preferences.setToken(token);
            }
            // The first response is closed before proceeding again, so its connection and body are
            // released.
            response.close();
            response = headerIntercept(chain);
        } else if (response.code() == 403) {
            // The 403 response is still returned to the caller after the broadcast.
            Commons.sendForceLogoutBroadcast();
        } else if (response.code() == 200) {
            String cacheControlString = response.headers().get("X-Cache-Control");
            // Empty values, and values that Commons.isCacheControlAvailable rejects, are not
            // stored.
            if (!TextUtils.isEmpty(cacheControlString) && Commons.isCacheControlAvailable(cacheControlString)) {
                CacheControlTool.getInstance().add(cacheControlString);
            } else {
                Timber.d("SbaasInterceptor: not saving cache control");
            }
        }
        return response;
    }

    private Response headerIntercept(Chain chain) throws IOException {
        return chain.proceed(createHeaderRequest(chain.request()));
    }

    private Request createHeaderRequest(Request request) {
        Request.Builder builder = request.newBuilder();
        // header() replaces any existing value, so these headers override any the caller set.
        builder.header("Accept", "application/json");
        Commons.logHttp("Header Request, Accept: application/json");

        String token = Preferences.getToken();
        if (!TextUtils.isEmpty(token)) {
            builder.header("X-SB-Token", token);
            Commons.logHttp("Header Request, X-SB-Token".concat(": ").concat("<hidden>"));
        }

        builder.header("X-Version", Integer.toString(Commons.getAppVersionCode()));
        Commons.logHttp("Header Request, X-Version".concat(": ").concat(Integer.toString(Commons.getAppVersionCode())));

        String identifier = Preferences.getDeviceIdentifier();
        if (!TextUtils.isEmpty(identifier)) {
            builder.header("X-Identifier", identifier);
            Commons.logHttp("Header Request, X-Identifier".concat(": ").concat(identifier));
        }

        String cacheControl = CacheControlTool.getInstance().getCacheControl();
        Timber.d("alif: header cache-control: %s", cacheControl);
        if (!TextUtils.isEmpty(cacheControl)) {
            builder.header("X-Cache-Control", cacheControl);
            Commons.logHttp("Header Request, X-Cache-Control".concat(": ").concat(cacheControl));
        }

        builder.method(request.method(), request.body());
        return builder.build();
    }

}
