/*
 * Talks to an external account app only through implicit intent actions. Each intent carries the
 * client id and secret from FlagBank and the light progress theme. Every launch asks for a result:
 * the token and validation requests use their own FlagBank request codes, and both sign-in
 * attempts use one shared code, so the result handler can sort replies by code. Sign-in first
 * tries a popup action and, if no activity handles it, falls back to an add-account action.
 */
package com.dorbetec.rajaampat.router;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Router;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.utility.flag.FlagBank;

public class SamsungAccountRouterImpl extends Router implements SamsungAccountRouter {

    /**
     * Value of the progress_theme extra in all four intents built here.
     */
    private final String THEME = "light";

    public SamsungAccountRouterImpl(AppBase appBase) {
        super(appBase);
    }

    @Override
    public void requestUserDataFromSamsungAccount() {
        // Extra fields requested along with the access token, sent as one String[] under the
        // "additional" key.
        String[] ADDITIONAL_ID = new String[]{"user_id", "birthday", "email_id", "mcc",
                "server_url", "cc", "api_server_url", "auth_server_url", "device_physical_address_text"};

        Intent requestAccessTokenIntent = new Intent("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
        requestAccessTokenIntent.putExtra("client_id", FlagBank.CLIENT_ID);
        requestAccessTokenIntent.putExtra("client_secret", FlagBank.CLIENT_SECRET);
        requestAccessTokenIntent.putExtra("additional", ADDITIONAL_ID);
        requestAccessTokenIntent.putExtra("progress_theme", THEME);

        // The reply comes back as an activity result tagged with REQUEST_ID_GET_ACCESSTOKEN.
        getRouterAction().startActivityForResult(requestAccessTokenIntent, FlagBank.REQUEST_ID_GET_ACCESSTOKEN);
    }

    @Override
    public void requestIdValidation() {
        Intent validationIntent = new Intent("com.msc.action.samsungaccount.REQUEST_CHECKLIST_VALIDATION");
        validationIntent.putExtra("client_id", FlagBank.CLIENT_ID);
        validationIntent.putExtra("client_secret", FlagBank.CLIENT_SECRET);
        validationIntent.putExtra("progress_theme", THEME);
        getRouterAction().startActivityForResult(validationIntent, FlagBank.REQUEST_ID_VALIDATION);
    }

    @Override
    public void openSamsungAccountSignInDialog() {
        // The event is recorded before any launch, so it is logged even when neither sign-in
        // activity exists.
        AnalyticsTool.recordEvent("screen_samsung_account_sign_in", true);
        try {
            Intent intent = generateIntentSignInSamsungAccountPopup();
            // When no installed app handles the action, startActivityForResult throws
            // ActivityNotFoundException, which sends control to the fallback below.
            getRouterAction().startActivityForResult(intent, FlagBank.REQUEST_CODE_SAMSUNG_SIGNIN);

        } catch (ActivityNotFoundException exception) {
            Commons.logError("openSamsungAccountSignInDialog(signin) %s", exception.getMessage());

            // Sign-in popup is unavailable, fall back to the add-account screen
            try {
                Intent intent = generateIntentAddSamsungAccount();
                getRouterAction().startActivityForResult(intent, FlagBank.REQUEST_CODE_SAMSUNG_SIGNIN);
            } catch (ActivityNotFoundException ex) {
                // If the fallback action has no handler either, the failure is only logged and no
                // result ever arrives.
                Commons.logError("openSamsungAccountSignInDialog(signup) %s", ex.getMessage());
            }
        }
    }

    /**
     * The two sign-in builders put identical extras, including this app's package name and MODE
     * ADD_ACCOUNT; only the action string differs.
     */
    private Intent generateIntentSignInSamsungAccountPopup(){
        Intent intent = new Intent("com.msc.action.samsungaccount.SIGNIN_POPUP");
        intent.putExtra("client_id", FlagBank.CLIENT_ID);
        intent.putExtra("client_secret", FlagBank.CLIENT_SECRET);
        intent.putExtra("mypackage", Commons.getPackageName());
        intent.putExtra("OSP_VER", "OSP_02");
        intent.putExtra("MODE", "ADD_ACCOUNT");
        intent.putExtra("progress_theme", THEME);
        return intent;
    }

    private Intent generateIntentAddSamsungAccount(){
        Intent intent = new Intent("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
        intent.putExtra("client_id", FlagBank.CLIENT_ID);
        intent.putExtra("client_secret", FlagBank.CLIENT_SECRET);
        intent.putExtra("mypackage", Commons.getPackageName());
        intent.putExtra("OSP_VER", "OSP_02");
        intent.putExtra("MODE", "ADD_ACCOUNT");
        intent.putExtra("progress_theme", THEME);
        return intent;
    }
}
