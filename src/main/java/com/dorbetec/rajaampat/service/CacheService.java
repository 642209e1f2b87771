/*
 * Builds a small cache-control JSON string for an API path and warms Picasso's image cache for a
 * URL. Both static helpers catch every exception, so a failure gives the caller a null or just a
 * log line instead of a throw.
 */
package com.dorbetec.rajaampat.service;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dorbetec.rajaampat.common.Commons;

import org.json.JSONObject;

import timber.log.Timber;

public class CacheService {

    /**
     * Returns JSON text holding the keys "api", "expired_at" and "nonce" from the three arguments,
     * for example apiPath "/x", expireAt 100 and nonce 7. It returns null if building or
     * serialising fails.
     */
    public static String createCacheControlObject(String apiPath, long expireAt, long nonce){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("api",apiPath);
            jsonObject.put("expired_at",expireAt);
            jsonObject.put("nonce",nonce);
            Timber.d("alif: createCacheControlObject json: %s",jsonObject.toString());
            return jsonObject.toString();
        } catch (Exception e){
            Commons.logError("createCacheControlObject: ",e.getMessage());
            return null;
        }
    }

    public static void saveImageToCache(String imageUrl){
        try{
            Timber.d("alif: try to saveImageToCache");
            // fetch downloads the image with no target, so a later load of the same URL can be
            // served from cache. The callback only logs the outcome.
            Picasso.get().load(imageUrl).fetch(new Callback() {
                @Override
                public void onSuccess() {
                    Timber.d("alif: Successful preload image");
                }

                @Override
                public void onError(Exception e) {
                    Timber.d("alif: Image preload: Fail %s",e.getMessage());
                }
            } );
        }catch (Exception e){
            Timber.d("alif: try to saveImageToCache error %s",e.getMessage());
        }
    }
}
