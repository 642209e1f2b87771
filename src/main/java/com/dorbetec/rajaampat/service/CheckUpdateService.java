/*
 * Runs an update check on the IntentService worker thread by delegating to a presenter built
 * through the framework Factory, then relays the result as a local broadcast. The service passes
 * itself to the presenter as the AppBase host. getService returns this, the activity and fragment
 * accessors return null, and isDestroy always reports false, so the presenter can only treat it as
 * a live service. The presenter reports back through broadcastUpdateResult, which packs the
 * Version fields into intent extras.
 */
package com.dorbetec.rajaampat.service;

import android.app.Activity;
import android.app.Fragment;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.model.entity.Version;
import com.dorbetec.rajaampat.model.viewcallback.CheckUpdateServiceCallback;
import com.dorbetec.rajaampat.presenter.CheckUpdateServicePresenter;
import com.dorbetec.rajaampat.presenter.CheckUpdateServicePresenterImpl;
import com.dorbetec.rajaampat.utility._Constant;

/**
 * That's the service to check for update.
 * It broadcasts the result locally to the components that need to know whether there is an update.
 * */
public class CheckUpdateService extends IntentService implements AppBase, CheckUpdateServiceCallback {

    /**
     * Created in the constructor, so it already exists before any intent is handled.
     */
    private CheckUpdateServicePresenter checkUpdateServicePresenter;

    public CheckUpdateService(){
        super(_Constant.getUpdateServiceName());
        checkUpdateServicePresenter = (CheckUpdateServicePresenter) Factory.build().presenter(this,CheckUpdateServicePresenterImpl.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Each queued intent triggers one check, and the intent's contents are ignored.
        checkUpdateServicePresenter.checkUpdate();
    }

    @Override
    public Activity getBaseActivity() {
        return null;
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public androidx.fragment.app.Fragment getSupportFragment() {
        return null;
    }

    @Override
    public Service getService() {
        return this;
    }

    @Override
    public boolean isDestroy() {
        return false;
    }

    @Override
    public void broadcastUpdateResult(Version version) {
        // Only receivers registered in this process through LocalBroadcastManager for the update
        // action get the version code, forced-update flag and model type. version must be non-null
        // or this throws.
        Intent broadcastIntent = new Intent(_Constant.getUpdateBroadcast());
        broadcastIntent.putExtra(_Constant.getIntentVersionCode(), version.versionCode);
        broadcastIntent.putExtra(_Constant.getIntentForcedUpdate(),version.forcedUpdate);
        broadcastIntent.putExtra(_Constant.getIntentModelType(), version.modelType);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
    }
}
