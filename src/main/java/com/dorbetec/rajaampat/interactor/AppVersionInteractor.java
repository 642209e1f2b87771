/*
 * Contract for checking whether the stored app version needs migration, and for running that
 * migration.
 */
package com.dorbetec.rajaampat.interactor;

import com.dorbetec.framework.android.annotation.Background;

@Background
public interface AppVersionInteractor {

    void doAppMigration();

    boolean isNeedAppMigration();

}
