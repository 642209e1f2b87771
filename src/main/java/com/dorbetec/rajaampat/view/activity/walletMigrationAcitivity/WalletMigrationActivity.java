/*
 * Shows a three-page swipeable walkthrough in a ViewPager2, with a row of dot images beneath it
 * that follows the selected page. onCreate inflates the layout and attaches the adapter. It then
 * builds one dot per adapter item, registers a back-press handler, marks the first dot selected,
 * and finally registers the page-change callback, which repaints the dots through setDotIndicator.
 * The listImageView array is shared by these steps: setupDotIndicator fills it, and it must exist
 * before it is indexed or a page change is reported.
 */
package com.dorbetec.rajaampat.view.activity.walletMigrationAcitivity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.viewpager2.widget.ViewPager2;

import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.view.activity.BaseActivity;
import com.dorbetec.rajaampat.view.commons.SpayInsetsHelper;

public class WalletMigrationActivity extends BaseActivity {
    private ViewPager2 viewPager;
    private LinearLayout pageDotsContainer;
    /**
     * One dot view per page, indexed by page position; null until setupDotIndicator allocates it.
     */
    private ImageView[] listImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_migration);
        SpayInsetsHelper.setOnApplyWindowInsetsListener(findViewById(R.id.wallet_migration_root_view));
        viewPager = findViewById(R.id.wallet_migration_view_pager);
        WalletMigrationPagerAdapter2 adapter = new WalletMigrationPagerAdapter2(this);
        viewPager.setAdapter(adapter);
        pageDotsContainer = findViewById(R.id.pager_dots);
        // Must run before listImageView[0] is read below, because the array is allocated inside
        // this call.
        setupDotIndicator(adapter.getItemCount(), this);
        handleOnBackPressed();
        // The pager opens on page 0, so its dot is marked selected here rather than waiting for a
        // page-selected event.
        listImageView[0].setImageResource(R.drawable.selected_dot);
        viewPager.registerOnPageChangeCallback(onPageChangeCallback);
    }

    /**
     * Appends the dots to pageDotsContainer in page order, so child i stands for page i. Margins
     * come from dimension resources: 5dp left and right, 20dp on top, none at the bottom.
     */
    private void setupDotIndicator(int countPager, Context context) {
        listImageView = new ImageView[countPager];
        int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.common_dp_5);
        int topMargin = getResources().getDimensionPixelSize(R.dimen.common_dp_20);
        for (int i = 0; i < countPager; i++) {
            listImageView[i] = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setMargins(horizontalMargin, topMargin, horizontalMargin, 0);
            listImageView[i].setLayoutParams(layoutParams);
            listImageView[i].setImageResource(R.drawable.default_dot);
            pageDotsContainer.addView(listImageView[i]);
        }
    }

    private final ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            setDotIndicator(position);
        }
    };

    /**
     * Resets every dot to the default image, then sets the dot at currentPage to selected. A
     * position outside 0..length-1 leaves all dots at the default image.
     */
    private void setDotIndicator(int currentPage) {
        for (int i = 0; i < listImageView.length; i++) {
            listImageView[i].setImageResource(R.drawable.default_dot);
            if (i == currentPage)
                listImageView[i].setImageResource(R.drawable.selected_dot);
        }
    }

    /**
     * The callback is tied to this activity's lifecycle through addCallback(this, ...). A back
     * press moves one page to the left with animation; on page 0 it calls finish().
     */
    public void handleOnBackPressed() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                int currentPage = viewPager.getCurrentItem();
                if (currentPage <= 0) {
                    finish();
                }
                viewPager.setCurrentItem(currentPage - 1, true);
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }
}
