/*
 * Runs version-gated migration steps for a logged-in user, then records the app's version code.
 * Each step runs when the saved version is at or below its threshold, so an old install also
 * passes through every later step. The version is stored only after
 * SamsungPayServerInteractor.reProvisioning succeeds. isNeedAppMigration answers the same
 * threshold question without doing any work.
 */
package com.dorbetec.rajaampat.interactor;

import android.content.Context;

import com.orm.SugarRecord;
import com.dorbetec.framework.android.annotation.Async;
import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Interactor;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.datasource.remote.data.SbaasResponse;
import com.dorbetec.rajaampat.model.entity.SamsungAccountUser;
import com.dorbetec.rajaampat.view.commons.SpayPreference;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import timber.log.Timber;

public class AppVersionInteractorImpl extends Interactor implements AppVersionInteractor {

    private SamsungPayServerInteractor samsungPayServerInteractor;
    private final CountDownLatch updateCardLatch = new CountDownLatch(1);

    @SuppressWarnings("unused")
    public AppVersionInteractorImpl(Context context) {
        super(context);
        samsungPayServerInteractor = new SamsungPayServerInteractorImpl(context);
    }

    @SuppressWarnings("unused")
    public AppVersionInteractorImpl(AppBase base) {
        super(base);
        samsungPayServerInteractor = new SamsungPayServerInteractorImpl(base);
    }

    @Override
    public void doAppMigration() {
        int savedVersion = SpayPreference.getCurrentVersion();
        Timber.d("current version:" + savedVersion);

        SamsungAccountUser samsungAccountUser = Commons.getSamsungAccountUserFromDb();
        // With no stored user or no Samsung Pay login there is nothing to migrate. The current
        // version is recorded, so later checks find no migration needed.
        if (samsungAccountUser == null || !Preferences.isLogInSamsungPay()) {
            SpayPreference.setCurrentVersion(Commons.getAppVersionCode());
            return;
        }

        // The steps are not else-branches. A saved version of 100000000 meets all three thresholds
        // and runs each step in order.
        boolean migrateOn100000919 = savedVersion <= 100000919;
        if (migrateOn100000919) {
            Timber.d("implement migrate on 1.2.0");
            // The user record is saved back in encrypted form before the card update.
            SamsungAccountUser samsungAccountUserEncrypt = samsungAccountUser.encrypt();
            SugarRecord.save(samsungAccountUserEncrypt);

            boolean success = false;
            try {
                success = updateCard();
            } catch (InterruptedException e) {
                // Returning here, or on failure below, leaves the saved version unchanged, so the
                // migration is tried again on a later call.
                return;
            }
            if (!success) {
                return;
            }
        }

        boolean migrateOn200000000 = savedVersion <= 200000000;
        if (migrateOn200000000) {
            Timber.d("implement migrate on 2.0.1");
            // The user is reloaded from the database, so reProvisioning receives the record as it
            // is currently stored.
            samsungAccountUser = Commons.getSamsungAccountUserFromDb();
        }

        boolean migrateOn200200000 = savedVersion <= 200200000;
        if (migrateOn200200000) {
            Timber.d("implement migrate on 2.1.0");
        }

        if (samsungPayServerInteractor.reProvisioning(samsungAccountUser)) {
            SpayPreference.setCurrentVersion(Commons.getAppVersionCode());
        }
    }

    @Override
    public boolean isNeedAppMigration() {
        int savedVersion = SpayPreference.getCurrentVersion();
        // The thresholds rise, so the result equals savedVersion <= 200200000. For example,
        // 200100000 fails the first two checks, passes the third and returns true.
        boolean migrateOn100000919 = savedVersion <= 100000919;
        if (migrateOn100000919) return true;

        boolean migrateOn200000000 = savedVersion <= 200000000;
        if (migrateOn200000000) return true;

        boolean migrateOn200200000 = savedVersion <= 200200000;
        return migrateOn200200000;
    }

    private boolean updateCard() throws InterruptedException {
        Timber.d("updateCard:false");
        return false;
    }

    @Async("sendCard")
    private boolean sendCard(List<SbaasResponse.Issuer> issuers, String accessToken) {
        boolean success = samsungPayServerInteractor.updateCard(issuers, accessToken);
        Timber.d("updateCard done");
        return success;
    }
}
