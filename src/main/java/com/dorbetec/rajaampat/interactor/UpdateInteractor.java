/*
 * Contract for version update checks, fetching store app details, and comparing free storage with
 * an app's size.
 */
package com.dorbetec.rajaampat.interactor;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.rajaampat.model.entity.GalaxyStoreApp;

@Background
public interface UpdateInteractor {

    Object checkUpdate();
    Object getGalaxyApp();
    boolean checkSpaceAvailable(GalaxyStoreApp app);
}
