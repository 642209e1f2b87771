/*
 * Works out whether the account of type com.osp.app.signin on the device matches the user row
 * stored by the app, and maps the sign-in activity results to status codes for the caller. A
 * device-side lookup takes the first account of that type, and an app-side lookup reads the stored
 * user; the check methods compare their emails without regard to case. verifySamsungAccount also
 * updates login preferences and the in-memory change flag. Each handle method turns one activity
 * result into the status for the next step. The request-data handler stores the new user and
 * provisions it through SamsungPayServerInteractor before it reports the user as logged in.
 */
package com.dorbetec.rajaampat.interactor;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.orm.SugarRecord;
import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Interactor;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.model.entity.SamsungAccountUser;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class SamsungAccountInteractorImpl extends Interactor implements SamsungAccountInteractor {
    /**
     * Set by verifySamsungAccount when the device account is gone or its email differs from the
     * stored one; while it is set, verify returns a need-sign-in status without comparing again.
     * It lives only in this instance; Preferences holds the persisted counterpart. Only
     * handleSamsungAccountRequestDataProccess clears it, because the reset at the end of verify
     * runs only when it is already false.
     */
    private boolean samsungAccountChangeOrDelete;
    /**
     * Built from the same application or context as this interactor; used only after the
     * request-data step, to provision and to register the push token.
     */
    private SamsungPayServerInteractor samsungPayServerInteractor;

    public SamsungAccountInteractorImpl(AppBase application) {
        super(application);
        samsungPayServerInteractor = new SamsungPayServerInteractorImpl(application);
    }

    public SamsungAccountInteractorImpl(Context context) {
        super(context);
        samsungPayServerInteractor = new SamsungPayServerInteractorImpl(context);
    }

    @Override
    public boolean isSamsungAccountLoggedInDevice() {
        // True as soon as any account of the type exists; the stored user is not consulted.
        Account samsungAccount = getSamsungAccountOnDevice();
        if (samsungAccount != null) {
            Commons.logSamsungAccount("signIn on device");
            return true;
        }
        return false;
    }

    @Override
    public boolean isSamsungAccountLoggedInApp() {
        // Needs both a device account and a stored user row, but does not compare their emails.
        boolean signInDevice = isSamsungAccountLoggedInDevice();
        if(signInDevice && getSamsungAccountOnApp() != null) {
            Commons.logSamsungAccount("signIn on spay");
            return true;
        }
        return false;
    }

    @Override
    public boolean isSamsungAccountChanged() {
        boolean signInDevice = isSamsungAccountLoggedInDevice();

        if(signInDevice) {
            SamsungAccountUser samsungAccountUser = getSamsungAccountOnApp();
            if (samsungAccountUser != null) {
                Account samsungAccount = getSamsungAccountOnDevice();
                // Covers the account disappearing between the two lookups; the stored email is
                // then compared with an empty string and a change is reported.
                String emailOnDevice = "";
                if (samsungAccount != null) emailOnDevice = samsungAccount.name;
                Commons.logSamsungAccount("SamsungAccountChanged %b", !samsungAccountUser.getEmail().equalsIgnoreCase(emailOnDevice));
                return !samsungAccountUser.getEmail().equalsIgnoreCase(emailOnDevice);
            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    public int verifySamsungAccount() {
        Account samsungAccount = getSamsungAccountOnDevice();
        SamsungAccountUser samsungAccountUser = getSamsungAccountOnApp();

        Commons.logSamsungAccount("SignIn on Device %b", samsungAccount != null);
        Commons.logSamsungAccount("SignIn on SPay %b", samsungAccountUser != null);
        Commons.logSamsungAccount("change delete status %b", samsungAccountChangeOrDelete);

        // Once a change or deletion has been recorded, the status depends only on whether a device
        // account exists now.
        if(samsungAccountChangeOrDelete){
            if(samsungAccount == null){
                return STATUS_NEED_SIGN_IN_ON_DEVICE;
            }else{
                return STATUS_NEED_SIGN_IN_ON_APP;
            }
        }else {
            // The device account is gone but a stored user remains, which is treated as a
            // deletion. Login and get-started are cleared, the change is persisted, and the flag
            // is set so later calls return early.
            if (samsungAccount == null && samsungAccountUser != null) {
                Preferences.setLogInSamsungPay(false);
                Preferences.setSamsungAccountChangedOrDeleted(true);
                Preferences.setGetStarted(false);
                samsungAccountChangeOrDelete = true;
                return STATUS_NEED_SIGN_IN_ON_DEVICE_DELETED;
            } else if (samsungAccount == null) {
                return STATUS_NEED_SIGN_IN_ON_DEVICE;
            } else if (samsungAccountUser == null) {
                return STATUS_NEED_SIGN_IN_ON_APP;
            } else {
                Commons.logSamsungAccount("On Device email %s", samsungAccount.name);
                Commons.logSamsungAccount("On SPay email %s", samsungAccountUser.getEmail());

                // An email that differs, ignoring case, means another account is now signed in on
                // the device; the same preferences are reset as for a deletion.
                if (!samsungAccountUser.getEmail().equalsIgnoreCase(samsungAccount.name)) {
                    Preferences.setLogInSamsungPay(false);
                    Preferences.setSamsungAccountChangedOrDeleted(true);
                    Preferences.setGetStarted(false);
                    samsungAccountChangeOrDelete = true;
                    return STATUS_NEED_SIGN_IN_ON_APP_CHANGED;
                }
            }
        }
        // Reached only when both accounts exist and their emails match.
        samsungAccountChangeOrDelete = false;

        return STATUS_ALREADY_LOGGED_IN;
    }

    @Override
    public Account getSamsungAccountOnDevice() {
        AccountManager accountManager = AccountManager.get(getContext());
        // Only the first account of the type is used, even if the device holds several.
        Account[] samsungAccounts = accountManager.getAccountsByType("com.osp.app.signin");
        if (samsungAccounts.length > 0) {
            return samsungAccounts[0];
        }
        return null;
    }

    @Override
    public SamsungAccountUser getSamsungAccountOnApp() {
        return Commons.getSamsungAccountUserFromDb();
    }

    @Override
    public String getSamsungAccountEmail() {
        // The device account's name serves as the email; null when no account exists.
        Account samsungAccount = getSamsungAccountOnDevice();
        if (samsungAccount != null) {
            Commons.logSamsungAccount("On device email %s", samsungAccount.name);
            return samsungAccount.name;
        } else {
            return null;
        }
    }

    @Override
    public int handleSamsungAccountSignInProccess(int resultCode, Intent data) {
        Commons.logSamsungAccount("Try signIn device resultCode %d", resultCode);

        // A successful device sign-in means the app-side sign-in comes next. For RESULT_FIRST_USER
        // with data, the error is logged and sent to analytics, and one specific message is still
        // treated as success.
        if (resultCode == Activity.RESULT_OK) {
            return STATUS_NEED_SIGN_IN_ON_APP;
        } else {
            if (resultCode == Activity.RESULT_FIRST_USER) {
                if (data != null) {
                    String errorMessage = data.getStringExtra("error_message");
                    Commons.logSamsungAccount("On try SignIn device error: %s", errorMessage);

                    Map<String, String> properties = new HashMap<String, String>();
                    properties.put("samsung_account_error_title", "REQUEST_CODE_SAMSUNG_SIGNIN");
                    properties.put("samsung_account_error", errorMessage);
                    AnalyticsTool.error(properties);
                    // The account already exists on the device
                    if ("Samsung account already exists".equals(errorMessage)) return STATUS_NEED_SIGN_IN_ON_APP;
                }
            }
        }

        // Cancelled results, other codes and RESULT_FIRST_USER without data all return
        // STATUS_DEFAULT.
        return STATUS_DEFAULT;
    }

    @Override
    public int handleSamsungAccountRequestDataProccess(int resultCode, Intent data) {
        Commons.logSamsungAccount("Request data/access token resultCode %d", resultCode);

        if (resultCode == Activity.RESULT_OK) {
            String email = getSamsungAccountEmail();
            // A missing email is stored as an empty string, so neither the last-used email nor the
            // new user gets a null.
            if (TextUtils.isEmpty(email)) {
                email = "";
            }
            Preferences.setLastUsedEmail(email);

            SamsungAccountUser newUser = generateNewSamsungAccountUser(email, data);
            SamsungAccountUser existingUser = getSamsungAccountOnApp();
            Commons.logSamsungAccount("existing user acc exist %b", existingUser != null);

            // only one Samsung account user is kept in the database
            if (existingUser != null) {
                SugarRecord.deleteAll(SamsungAccountUser.class);
            }

            // The row always takes id 1, so there is a single known row for doProvisioning to
            // update later.
            newUser.setId(1L);

            // The row is saved in the form encrypt() returns; decrypt() is called on newUser
            // before its birthday and fields are read for provisioning.
            SugarRecord.save(newUser.encrypt());

            newUser.decrypt();
            // The flag is cleared before provisioning, so it stays cleared even when provisioning
            // then fails.
            samsungAccountChangeOrDelete = false;

            Date birthday = Commons.getDate(newUser.getBirthday());
            // If provisioning fails, the stored user is deleted again, which leaves the app signed
            // out.
            if (!samsungPayServerInteractor.doProvisioning(newUser, birthday)) {
                Commons.deleteSamsungAccountFromDb();
                return STATUS_SIGN_IN_FALIED;
            }
            // Preferences mark the user as signed in only after provisioning succeeds.
            Preferences.setSamsungAccountChangedOrDeleted(false);
            Preferences.setLogInSamsungPay(true);
            Preferences.setGetStarted(true);

            AnalyticsTool.initiateSessionId();
            Timber.i("RegisterFCMToken after login");
            // Returns at once; the token is fetched and sent on another thread.
            samsungPayServerInteractor.registerFCMToken();

            return STATUS_ALREADY_LOGGED_IN;
        } else {
            // Any non-OK result is logged and sent to analytics when data is present, and ends
            // with STATUS_DEFAULT.
            if (data != null) {
                String errorMessage = data.getStringExtra("error_message");
                Commons.logSamsungAccount("On get access token error: %s", errorMessage);

                Map<String, String> properties = new HashMap<String, String>();
                properties.put("samsung_account_error_title", "REQUEST_ID_GET_ACCESSTOKEN");
                properties.put("samsung_account_error", errorMessage);
                AnalyticsTool.error(properties);
            }
        }
        return STATUS_DEFAULT;
    }

    @Override
    public int handleSamsungAccountValidationProccess(int resultCode, Intent data) {
        Commons.logSamsungAccount("validate signIn device result code %d", resultCode);
        // Only RESULT_OK advances, to fetching account data; every other result returns the failed
        // status.
        if (resultCode == Activity.RESULT_OK) {
            return STATUS_NEED_GET_DATA_ACCOUNT;
        } else {
            if (data != null) {
                String errorMessage = data.getStringExtra("error_message");
                Commons.logSamsungAccount("On validate signIn error: %s", errorMessage);

                Map<String, String> properties = new HashMap<String, String>();
                properties.put("samsung_account_error_title", "REQUEST_ID_VALIDATION");
                properties.put("samsung_account_error", errorMessage);
                AnalyticsTool.error(properties);
            } else {
                Commons.logSamsungAccount("validate signIn intent null");
            }
        }

        return STATUS_SIGN_IN_FALIED;
    }

    @Override
    public boolean isSamsungAccountVerified() {
        // The same email match as verifySamsungAccount, but with no preference writes and no
        // change to the flag.
        Account account = getSamsungAccountOnDevice();
        SamsungAccountUser samsungAccountUser = getSamsungAccountOnApp();

        if(account != null && samsungAccountUser != null &&
                account.name.equalsIgnoreCase(samsungAccountUser.getEmail()))
            return true;
        else
            return false;
    }

    /**
     * data must be non-null because its extras are read directly; each missing extra becomes a
     * null field in the new user.
     */
    private SamsungAccountUser generateNewSamsungAccountUser(String email, Intent data) {
        String mAccessToken = data.getStringExtra("access_token");
        String mClientId = data.getStringExtra("client_id");
        String mUserId = data.getStringExtra("user_id");
        String mBirthDay = data.getStringExtra("birthday");
        String mMcc = data.getStringExtra("mcc");
        String mApiServerUrl = data.getStringExtra("api_server_url");
        String mAuthServerUrl = data.getStringExtra("auth_server_url");
        String mCc = data.getStringExtra("cc");
        String mDevicePhysicalAddressText = data.getStringExtra("device_physical_address_text");

        SamsungAccountUser newUser = new SamsungAccountUser(
                mAccessToken,
                mClientId,
                mDevicePhysicalAddressText,
                mApiServerUrl,
                mUserId,
                mCc,
                mMcc,
                mBirthDay,
                mAuthServerUrl,
                email,
                "");
        return newUser;
    }
}
