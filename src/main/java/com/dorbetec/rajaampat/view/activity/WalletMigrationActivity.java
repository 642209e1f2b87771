/*
 * Shows a migration screen whose one button hands the user off to an external wallet app through a
 * deep link, or to that app's store listing when no installed app can handle the link.
 */
package com.dorbetec.rajaampat.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dorbetec.rajaampat.R;

import java.util.List;

public class WalletMigrationActivity extends BaseActivity {

    private View btnOpenWallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_migration);
        btnOpenWallet = findViewById(R.id.migrate_button);
        btnOpenWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchWallet();
            }
        });
    }

    private void launchWallet() {
        String action = "android.intent.action.VIEW";
        String uriLaunch = "samsungwallet://launch?action=main";
        Uri uri = Uri.parse(uriLaunch);
        Intent launchIntent = new Intent(action, uri);
        // Checking for matching activities first avoids an ActivityNotFoundException from
        // startActivity; an empty list means no app claims the deep-link scheme.
        List resolveInfos = getPackageManager().queryIntentActivities(launchIntent, 0);
        if (!resolveInfos.isEmpty()) {
            // Finishes this activity and the ones below it in the task with the same affinity, so
            // leaving the wallet does not return to this screen.
            finishAffinity();
            startActivity(launchIntent);
        } else {
            // Wallet app not installed: open its store page instead
            Uri storeUri = Uri.parse("market://details?id=com.samsung.android.spay");
            Intent storeIntent = new Intent("android.intent.action.VIEW", storeUri);
            // This branch does not finish anything, so backing out of the store lands on the
            // migration screen again.
            startActivity(storeIntent);
        }
    }
}
