/*
 * Supplies the three slide fragments to the migration ViewPager2. createFragment maps position 1
 * to the second slide and position 2 to the third; position 0 and any other value give the first
 * slide. getItemCount returns PAGE_COUNT, and the activity also uses that value to decide how many
 * dots to build.
 */
package com.dorbetec.rajaampat.view.activity.walletMigrationAcitivity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class WalletMigrationPagerAdapter2 extends FragmentStateAdapter {
    public static final int PAGE_COUNT = 3;

    public WalletMigrationPagerAdapter2(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 1:
                return new WalletMigrationSlide2Fragment();
            case 2:
                return new WalletMigrationSlide3Fragment();
            default:
                return new WalletMigrationSlide1Fragment();
        }
    }

    @Override
    public int getItemCount() {
        return PAGE_COUNT;
    }

}
