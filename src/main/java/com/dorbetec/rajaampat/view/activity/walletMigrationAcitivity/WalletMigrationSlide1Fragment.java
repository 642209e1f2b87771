/*
 * First migration slide. It inflates its static layout without attaching it to the container,
 * because ViewPager2 adds the returned view itself. The retry hook required by BaseFragment is
 * left empty.
 */
package com.dorbetec.rajaampat.view.activity.walletMigrationAcitivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.view.fragment.BaseFragment;

public class WalletMigrationSlide1Fragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wallet_migration_slide_1, container, false);
    }

    @Override
    public void onRetryProccess() {

    }
}
