package com.osp.app.signin;

// Stand-in for the device's account app screens that answer another app's requests (sign-in
// pop-up, add account, check-list validation, access token; the real app is not in any registry).
// It answers at once for the account signed in on the device (see SignedInAccount): with nobody
// signed in there is no one to sign in with, so the request ends as the user backing out
// (RESULT_CANCELED).

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AccountRequestActivity extends Activity {
    public static final String ACTION_SIGNIN_POPUP = "com.msc.action.samsungaccount.SIGNIN_POPUP";
    public static final String ACTION_ADD_ACCOUNT = "com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT";
    public static final String ACTION_CHECKLIST = "com.msc.action.samsungaccount.REQUEST_CHECKLIST_VALIDATION";
    public static final String ACTION_ACCESS_TOKEN = "com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN";

    /** Whether this stand-in answers the given request. */
    public static boolean handles(Intent request) {
        String action = request.getAction();
        return ACTION_SIGNIN_POPUP.equals(action) || ACTION_ADD_ACCOUNT.equals(action)
                || ACTION_CHECKLIST.equals(action) || ACTION_ACCESS_TOKEN.equals(action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Account account = SignedInAccount.get(this);
        if (account == null || !handles(request)) {
            setResult(RESULT_CANCELED);
        } else if (ACTION_ACCESS_TOKEN.equals(request.getAction())) {
            setResult(RESULT_OK, new Intent().putExtras(
                    SignedInAccount.accessToken(this, account, request.getStringExtra("client_id"))));
        } else {
            setResult(RESULT_OK, new Intent().putExtra("email_id", account.name));
        }
        finish();
    }
}
