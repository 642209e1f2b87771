/*
 * Fetches the active privacy policy. When its id differs from the stored version, it records the
 * new id and publish date in Preferences and sets the flag that asks for the policy dialog.
 */
package com.dorbetec.rajaampat.interactor;

import android.content.Context;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Interactor;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.datasource.remote.APIClient;
import com.dorbetec.rajaampat.datasource.remote.data.SbaasResponseWrapper;
import com.dorbetec.rajaampat.model.entity.PrivacyPolicy;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PrivacyPolicyInteractorImpl extends Interactor implements PrivacyPolicyInteractor {

    public PrivacyPolicyInteractorImpl(AppBase appBase) {
        super(appBase);
    }

    public PrivacyPolicyInteractorImpl(Context context) {
        super(context);
    }

    @Override
    public PrivacyPolicy getActivePrivacyPolicyFromServer() {
        Call<SbaasResponseWrapper<List<PrivacyPolicy>>> buCall = APIClient.endpoint().getActivePrivacyPolicy();
        try {
            Response<SbaasResponseWrapper<List<PrivacyPolicy>>> response = buCall.execute();
            // Only a 200 yields a policy. A 304, any other code, an empty data list (get(0)
            // throws) and any failed call all end at the null return.
            if(response.code() == 200) {
                PrivacyPolicy privacyPolicy = response.body().data.get(0);

                // The id is compared with equals, so it is an object value, and the three
                // Preferences writes happen only when the version changes.
                if (!privacyPolicy.getId().equals(Preferences.getPrivacyPolicyVersion())) {
                    Preferences.setShouldDisplayPrivacyPolicyDialog(true);
                    Preferences.setPrivacyPolicyPublishedDate(privacyPolicy.getPublishedDate());
                    Preferences.setPrivacyPolicyVersion(privacyPolicy.getId());
                }

                // The policy is returned on every 200, whether or not its version was new.
                Commons.logApplication("GET Active Privacy Policy SUCCESS with id %d", privacyPolicy.getId());
                return privacyPolicy;
            }
            else if (response.code() == 304){
                Commons.logApplication("GET Active Privacy Policy response.code 304");
            }

        } catch (Exception e) {
            Commons.logError("GET Active Privacy Policy From Server %s", e.getMessage());
        }
        return null;
    }
}
