/*
 * Contract for starting the version-check service and opening the update page.
 */
package com.dorbetec.rajaampat.router;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface SourceOfFundRouter {
    void openCheckUpdateService();
    void openUpdateScreen();
}
