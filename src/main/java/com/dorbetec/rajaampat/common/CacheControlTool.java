/*
 * Keeps an in-memory map from API name to CacheControl record, loaded from the CACHE_CONTROL table
 * through Sugar ORM, and serializes it to JSON. getInstance lazily creates one shared instance.
 * init merges the stored rows in, add saves through Commons.saveCacheControl and updates the map,
 * and reset drops the in-memory map without touching the table.
 */
package com.dorbetec.rajaampat.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orm.SugarRecord;
import com.dorbetec.rajaampat.model.entity.CacheControl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheControlTool {
    private static CacheControlTool instance;

    private Map<String, CacheControl> cacheControlMap;
    private GsonBuilder gsonBuilder;

    public static CacheControlTool getInstance() {
        if (instance == null) {
            instance = new CacheControlTool();
        }

        return instance;
    }

    protected CacheControlTool() {
        cacheControlMap = new HashMap<>();
        gsonBuilder = new GsonBuilder();
    }


    /**
     * putAll merges into the existing map, so entries added before init stay unless a stored row
     * has the same API name.
     */
    public void init() {
        Map<String, CacheControl> newMap = queryCacheControl();
        cacheControlMap.putAll(newMap);
    }


    public void reset() {
        cacheControlMap= new HashMap<>();
    }


    private Map<String, CacheControl> queryCacheControl() {
        Map<String, CacheControl> unsavedCacheControlMap = new HashMap<>();
        List<CacheControl> cacheControlList = SugarRecord.findWithQuery(CacheControl.class, "SELECT * FROM CACHE_CONTROL");

        // Rows with the same API name overwrite earlier ones, so the last row read wins.
        for(int i=0; i<cacheControlList.size(); i++) {
            CacheControl cacheControl = cacheControlList.get(i);
            try {
                unsavedCacheControlMap.put(cacheControl.getApiName(), cacheControl);
            } catch (Exception e) {
                Commons.logError("CacheControl %s", e.getMessage());
            }
        }

        return unsavedCacheControlMap;
    }

    public void add(String apiName) {
        CacheControl cacheControl = Commons.saveCacheControl(apiName, cacheControlMap);
        cacheControlMap.put(cacheControl.getApiName(), cacheControl);
    }

    public String getCacheControl() {
        Gson gson = gsonBuilder.excludeFieldsWithoutExposeAnnotation().create();
        String json = gson.toJson(cacheControlMap);
        return  json.toLowerCase();
    }
}
