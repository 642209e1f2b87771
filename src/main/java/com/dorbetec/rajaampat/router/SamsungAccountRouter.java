/*
 * Contract for the account hand-offs: fetching user data with a token, validating the account, and
 * showing sign-in.
 */
package com.dorbetec.rajaampat.router;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface SamsungAccountRouter {
    void requestUserDataFromSamsungAccount();
    void requestIdValidation();
    void openSamsungAccountSignInDialog();
}
