package com.osp.app.signin;

// Stand-in for the device's account app (package com.osp.app.signin, not in any registry): the
// account signed in on the device and what the app answers about it. The account is the one the
// run or test put on the device: AccountManager's first account of type com.osp.app.signin (its
// name is the e-mail); the profile values are that account's user data under the names the
// requests ask for ("user_id", "birthday", "cc", "mcc", "api_server_url", "auth_server_url",
// "device_physical_address_text"). Each access-token answer carries a new token.

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public final class SignedInAccount {
    public static final String ACCOUNT_TYPE = "com.osp.app.signin";
    static final String[] PROFILE = {"user_id", "birthday", "cc", "mcc", "api_server_url",
            "auth_server_url", "device_physical_address_text"};

    private SignedInAccount() {
    }

    /** The account signed in on the device, or null when nobody is. */
    public static Account get(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    /** The answer to an access-token request: a new token and the profile values asked for. */
    public static Bundle accessToken(Context context, Account account, String clientId) {
        AccountManager accountManager = AccountManager.get(context);
        Bundle result = new Bundle();
        result.putString("access_token", "sa-token-" + UUID.randomUUID());
        result.putString("client_id", clientId);
        result.putString("email_id", account.name);
        for (String key : PROFILE) {
            result.putString(key, accountManager.getUserData(account, key));
        }
        return result;
    }
}
