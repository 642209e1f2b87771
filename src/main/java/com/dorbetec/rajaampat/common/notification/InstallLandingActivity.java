/*
 * Screen opened from the install-update notification that only drives the in-app update and then
 * closes itself. Each resume attaches its listener without a replay and starts a flexible update
 * check. The result either completes a downloaded update, resumes a running one through
 * downloadUpdate, or finishes the activity, and pausing detaches the listener again.
 */
package com.dorbetec.rajaampat.common.notification;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.dorbetec.rajaampat.common.Commons;

public class InstallLandingActivity extends Activity {

    /**
     * Any pushed state other than DOWNLOADED finishes the screen, so progress events during a
     * resumed download also close it.
     */
    private InAppUpdate.InAppUpdateStateChangedListener installListener
            = new InAppUpdate.InAppUpdateStateChangedListener() {
        @Override
        public void onUpdateStateChanged(InstallState state) {

            if (InstallStatus.DOWNLOADED == state.installStatus()) {
                InAppUpdate.getInstance().installUpdate();
            } else {
                finish();
            }
        }

        @Override
        public void onCheckUpdateState(AppUpdateInfo appUpdateInfo, Exception exception) {

            if (exception != null) {
                Commons.logError("InstallLandingActivity %s", exception.getMessage());
                finish();
                return;
            }

            // The two checks are independent: after installUpdate the availability test still runs
            // and can finish the screen or call downloadUpdate.
            if (InstallStatus.DOWNLOADED == appUpdateInfo.installStatus()) {

                InAppUpdate.getInstance().installUpdate();
            }

            if (UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS ==
                    appUpdateInfo.updateAvailability()) {

                InAppUpdate.getInstance().downloadUpdate();
            } else {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener must be attached before checkUpdate, whose result goes to whatever listener
        // is set when it arrives; the flexible type set here is the one a later downloadUpdate
        // uses.
        InAppUpdate.getInstance().onResumeNoStatus(this, installListener);
        InAppUpdate.getInstance().checkUpdate(AppUpdateType.FLEXIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        InAppUpdate.getInstance().onPause();
    }
}
