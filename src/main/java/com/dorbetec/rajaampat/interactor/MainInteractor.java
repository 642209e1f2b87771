/*
 * Declares device and app checks, a permission request, and the Dana, CSC bank and Samsung Card
 * operations, along with result codes for Dana provisioning.
 */
package com.dorbetec.rajaampat.interactor;

import com.dorbetec.framework.android.annotation.Background;
import com.dorbetec.library.android.standard.permission.Permission;
import com.dorbetec.rajaampat.model.entity.Version;

@Background
public interface MainInteractor {

    void requestPermission(Permission.PermissionListener listener);

    boolean isSamsungDevice();

    boolean isDeviceRooted();

    boolean isLatestVersion();

    boolean isOsSupported();

    boolean isAutoTimeConfiguration();

    boolean isUsingCorrectSamsungAccountPackage();

    void setUpdateStatusCode(Version version);

    /**
     * Result codes returned by provisioningDana for success, failure and the duplicate-device
     * outcome.
     */
    int DANA_PROVISIONING_SUCCESS = 1;
    int DANA_PROVISIONING_FAILED = 2;
    int DANA_PROVISIONING_DUPLICATE_DEVICE = 3;

    int provisioningDana(String pin);

    String balanceDana(String pin);

    String topupDana(String accountNo);

    String bindDana();

    void getCscbankBackground();

    void getSamsungCardUrlConfiguration();

    void getSamsungCardBriCardStatus(Boolean checkAll);
}
