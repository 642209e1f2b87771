/*
 * Routes the URI of an incoming view intent to an external wallet app, a settings screen or
 * MainActivity, then finishes itself. Every path through onCreate calls finish, including the
 * early exits for a missing intent or URI. The dynamic-link lookup started first runs
 * asynchronously, and the routing below neither waits for it nor uses its result.
 */
package com.dorbetec.rajaampat.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.dorbetec.rajaampat.utility.IdentityTool;
import com.dorbetec.rajaampat.utility.SamsungWalletUtility;
import com.dorbetec.rajaampat.view.activity.mainActivity.MainActivity;
import com.dorbetec.rajaampat.view.activity.settingActivity.QuickAccessSettingActivity;

import java.util.List;

public class DeeplinkActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        if (pendingDynamicLinkData != null) {
                            pendingDynamicLinkData.getLink();
                        }
                    }
                })
                .addOnFailureListener(this, e -> { });

        // Without an intent or a URI there is nothing to route, so the activity just closes.
        if (getIntent() == null) {
            finish();
            return;
        }

        Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }

        // Wallet routing needs both the wallet app installed and the exact host qr.spay. Any other
        // URI, or a qr.spay URI when no wallet exists, falls through to launchActivity.
        if (SamsungWalletUtility.isWalletExist(this) && isUriWallet(uri)) {
            launchWallet(uri);
        } else {
            launchActivity(uri);
        }

        finish();
    }

    private boolean isUriWallet(final Uri uri) {
        // Exact, case-sensitive host match; a URI with no host returns false instead of throwing.
        return uri.getHost() != null && uri.getHost().equals("qr.spay");
    }

    private void launchActivity(final Uri uri) {
        // getQueryParameters returns an empty list when the key is absent, and only the first
        // value is checked. For example, ?action=settings&action=x opens settings, but
        // ?action=x&action=settings does not.
        final List<String> action = uri.getQueryParameters("action");

        if (!action.isEmpty() && "settings".equals(action.get(0))) {
            Intent i = new Intent(this, QuickAccessSettingActivity.class);
            // NEW_TASK plus CLEAR_TASK replaces whatever task already exists, so Back from the
            // target screen does not return to older screens.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            return;
        }

        // The settings path returns before this, so identity handling runs only for URIs that go
        // to MainActivity.
        IdentityTool.handleIdentity(uri);

        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.setData(uri);
        startActivity(i);
    }

    private void launchWallet(final Uri uri) {
        final String data = uri.getQueryParameter("data");
        // getQueryParameter returns the decoded value, so it is re-encoded before being appended.
        // For example, data a&b becomes &qrData=a%26b instead of splitting into a second
        // parameter. Without data, qrData is left out.
        final Uri walletUri =
                Uri.parse("samsungwallet://launch?action=main&qris=true" + (data != null ? "&qrData=" + Uri.encode(data) : ""));
        Intent intent = new Intent(Intent.ACTION_VIEW, walletUri);
        final List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent, 0);
        // If no installed app handles the wallet URI, nothing is started and onCreate still
        // finishes, so the link goes nowhere.
        if (!resolveInfos.isEmpty()) {
            startActivity(intent);
        }
    }
}
