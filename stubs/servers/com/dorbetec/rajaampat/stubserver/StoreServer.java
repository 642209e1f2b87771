/*
 * Only the update check is answered; any other method or path gets a plain-text 404, and the
 * releases it picks from are read once from the data file and do not change while it runs.
 */
package com.dorbetec.rajaampat.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stands in for the app store's update check (EndpointGalaxyStore via APIGalaxyStore,
 * configuration key GALAXY_API_URL): GET /stub/stubDownload.as answers in XML with the newest
 * release of the asked appId that the caller's sdkVer can install, from the releases in a JSON
 * file (see stubs/servers/data/store.json).
 */
public class StoreServer extends StubServer {

    private final List<JsonObject> releases = new ArrayList<>();

    public StoreServer(File dataFile) {
        super(dataFile);
    }

    @Override
    protected void load(JsonObject data) {
        for (JsonElement e : data.getAsJsonArray("releases")) {
            releases.add(e.getAsJsonObject());
        }
    }

    @Override
    protected MockResponse answer(RecordedRequest r) {
        if (!r.getMethod().equals("GET") || !path(r).equals("/stub/stubDownload.as")) {
            return text(404, "Not found");
        }
        String appId = query(r, "appId");
        int sdk = Integer.parseInt(query(r, "sdkVer"));
        JsonObject best = null;
        for (JsonObject release : releases) {
            if (str(release, "appId").equals(appId) && num(release, "minSdk") <= sdk
                    && (best == null || num(release, "versionCode") > num(best, "versionCode"))) {
                best = release;
            }
        }
        String result = best == null
                ? "<resultMsg>No release of " + escape(appId) + " for this device</resultMsg>"
                        + "<downloadURI>-</downloadURI><versionCode>0</versionCode><contentSize>0</contentSize>"
                : "<resultMsg>Update available</resultMsg>"
                        + "<downloadURI>" + escape(str(best, "downloadURI")) + "</downloadURI>"
                        + "<versionCode>" + num(best, "versionCode") + "</versionCode>"
                        + "<contentSize>" + num(best, "contentSize") + "</contentSize>";
        return new MockResponse().setHeader("Content-Type", "text/xml; charset=utf-8")
                .setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><appId>" + escape(appId) + "</appId>"
                        + result + "</result>");
    }
}
