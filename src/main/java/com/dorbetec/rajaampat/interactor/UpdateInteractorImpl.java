/*
 * Asks the version endpoint whether a newer build exists and caches the answer in preferences,
 * reusing that cache when the server replies 304. It also queries a store endpoint for an app
 * listing and compares free external storage with the listing's size. Each network call uses
 * execute and blocks the calling thread.
 */
package com.dorbetec.rajaampat.interactor;

import android.os.Environment;
import android.os.StatFs;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Interactor;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.datasource.remote.APIClient;
import com.dorbetec.rajaampat.datasource.remote.APIGalaxyStore;
import com.dorbetec.rajaampat.datasource.remote.data.SbaasResponseWrapper;
import com.dorbetec.rajaampat.model.entity.GalaxyStoreApp;
import com.dorbetec.rajaampat.model.entity.Version;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class UpdateInteractorImpl extends Interactor implements UpdateInteractor{

    public UpdateInteractorImpl(AppBase appBase) {
        super(appBase);
    }

    @Override
    public Object checkUpdate() {

        // This fallback is returned on errors or on status codes other than 200 and 304: version
        // code 0, not forced, and model type VERSION_GPT.
        Version version = new Version(0, false, Version.VERSION_GPT);

        int appVersionCode = Commons.getAppVersionCode();
        Call<SbaasResponseWrapper<Version>> versionCall = APIClient.endpoint().getVersion(appVersionCode, Commons.getPhoneModel());

        Timber.d("shlh version code: %s", appVersionCode);
        Timber.d("shlh phone model: %s", Commons.getPhoneModel());
        try {
            Response<SbaasResponseWrapper<Version>> versionResponse = versionCall.execute();
            Timber.d("shlh response code: %s", versionResponse.code());

            if (versionResponse.code() == 200) {
                version = versionResponse.body().data;
                Timber.d("shlh version response: %s", version);
                // Preferences get -1 when the server's build is not newer. With app 41, a server
                // reply of 45 stores 45, while a reply of 41 stores -1. The returned Version still
                // keeps the server's own code either way.
                int latestVersionCode = appVersionCode < version.versionCode ? version.versionCode : -1;
                Preferences.setUpdateLatestVersion(latestVersionCode);
                Preferences.setLatestVersionIsForced(version.forcedUpdate);
                Preferences.setModelType(version.modelType);
            } else if (versionResponse.code() == 304) {
                // On 304 the answer is rebuilt from the cache and checked again against the
                // running build, so a cached 45 becomes -1 once build 45 is installed.
                int latestVersionCode = appVersionCode < Preferences.getUpdateLatestVersion() ? Preferences.getUpdateLatestVersion() : -1;
                version = new Version(latestVersionCode, Preferences.getLatestVersionIsForced(), Preferences.getModelType());
            }
        } catch (Exception e) {
            Commons.logError("checkUpdate %s", e.getMessage());
        }

        return version;
    }

    @Override
    public Object getGalaxyApp() {
        // The query parameters are fixed. Only a successful response's body is returned; any other
        // status, or an IOException, gives null.
        Call<GalaxyStoreApp> galaxyAppCall = APIGalaxyStore.endpoint().getGalaxyApp("com.sec.stubguide.sample", "com.dorbetec.rajaampat", "SM-A720F", "260", "01", "DCM",
                17, "0d12880e3d50b9b5192d8acab32def18aca5f8ad5dba64044a2a39a66a994c69", 0, 1);

        try {
            Response<GalaxyStoreApp> response = galaxyAppCall.execute();
            if (response.isSuccessful()) {
                return response.body();
            }

            return null;
        } catch (IOException e) {
            Commons.logError("getGalaxyApp %s", e.getMessage());
        }

        return null;
    }

    @Override
    public boolean checkSpaceAvailable(GalaxyStoreApp app) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Requires strictly more free bytes than contentSize. contentSize must parse as a long, or
        // a NumberFormatException escapes to the caller.
        return statFs.getAvailableBytes() > Long.parseLong(app.contentSize);
    }
}
