/*
 * Posts one CscbankEvent synchronously through APIClient and reports the outcome only to the debug
 * log.
 */
package com.dorbetec.rajaampat.interactor;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Interactor;
import com.dorbetec.rajaampat.datasource.remote.APIClient;
import com.dorbetec.rajaampat.model.entity.CscbankEvent;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class CscbankInteractorImpl extends Interactor implements CscbankInteractor {

    public CscbankInteractorImpl(AppBase base) {
        super(base);
    }

    @Override
    public void sendEvent(CscbankEvent event) {
        // execute() blocks the calling thread until the server answers. Any status other than 200,
        // and any exception, is logged and swallowed, so callers cannot tell whether the event was
        // delivered.
        Call<ResponseBody> call = APIClient.endpoint().sendCscEvent(event);
        try {
            Response<ResponseBody> response = call.execute();
            if (response.code() == 200) {
                Timber.d("alif: csc sendEvent successs");
            } else {
                Timber.d("alif: csc sendEvent response code %d", response.code());
            }
        } catch (Exception e) {
            Timber.d("alif: csc sendEvent error: %s", e.getMessage());
        }
    }
}
