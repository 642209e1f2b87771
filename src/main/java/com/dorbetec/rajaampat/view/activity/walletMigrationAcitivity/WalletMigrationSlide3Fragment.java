/*
 * Final migration slide, whose button hands the user over to an external wallet app. A click runs
 * launchWallet, which first checks Commons.isSpamming and then asks the package manager whether
 * any activity resolves the deep-link intent. If none does, a store page opens in a browser-style
 * view intent. Otherwise the task stack is closed with finishAffinity and the deep link is
 * started.
 */
package com.dorbetec.rajaampat.view.activity.walletMigrationAcitivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.view.fragment.BaseFragment;

import java.util.List;

public class WalletMigrationSlide3Fragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallet_migration_slide_3, container, false);
        Button btn = view.findViewById(R.id.wallet_migration_button);
        // The click listener is attached every time the view is created, so a recreated view keeps
        // a working button.
        btn.setOnClickListener(v -> launchWallet());
        return view;
    }

    private void launchWallet() {
        // Repeated taps are filtered here; Commons decides what counts as spamming.
        if (!Commons.isSpamming()) {
            Uri uri = Uri.parse("samsungwallet://launch?action=main");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The fragment may be detached when the click arrives; without an activity there is no
            // package manager to query, so nothing is launched.
            if (getActivity() != null) {
                PackageManager packageManager = getActivity().getPackageManager();
                List listActivities = packageManager.queryIntentActivities(intent, 0);
                // An empty result means no installed app handles the deep-link scheme, so the
                // store listing is opened instead.
                if (listActivities.isEmpty()) {
                    Uri uri2 = Uri.parse("https://apps.samsung.com/appquery/appDetail.as?appId=com.samsung.android.spay");
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
                    startActivity(intent2);
                } else {
                    // Closes this activity and those below it with the same affinity before the
                    // wallet starts, so Back cannot return into the walkthrough.
                    getActivity().finishAffinity();
                    startActivity(intent);
                }
            }

        }
    }

    @Override
    public void onRetryProccess() {

    }
}
