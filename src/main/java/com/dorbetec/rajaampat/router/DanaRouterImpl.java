/*
 * Routes partner-wallet navigation. Most calls build an explicit intent for a named activity and
 * start it through the router action. The QR fragment call instead swaps a fragment into the
 * camera activity container. That fragment path returns if the QR tag is already attached, then
 * reuses any attached instance of the same class before creating one.
 */
package com.dorbetec.rajaampat.router;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Router;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.view.activity.danaActivity.DanaQrFragment;

import java.util.List;

public class DanaRouterImpl extends Router implements DanaRouter {

    /**
     * Tag that marks the QR fragment in the fragment manager.
     */
    public final static String DANA_QR_TAG = "DANA_QR_TAG";

    public DanaRouterImpl(AppBase appBase) {
        super(appBase);
    }

    @Override
    public void openWebView(String urlString, String bannerTitle, String source) {
        Intent intent = generateActivityIntent(getAppBase()
                .getBaseActivity(), "com.dorbetec.rajaampat.view.activity.WebPageActivity");
        // Every extra except url and source is a fixed value; those two come from the caller. The
        // web page activity reads all of them by these keys.
        intent.putExtra("url", urlString);
        intent.putExtra("hasToolbar", true);
        intent.putExtra("fit", true);
        intent.putExtra("hasProgressbar", false);
        intent.putExtra("isSamsungCard", false);
        intent.putExtra("isDana", true);
        intent.putExtra("source", source);
        getRouterAction().startActivity(intent);
    }

    @Override
    public void openQrActivity() {
        Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.danaActivity.DanaQrActivity");
        getRouterAction().startActivity(intent);
    }

    @Override
    public void openDanaQrFragment() {
        Fragment fragment = this.getRouterAction().getSupportFragmentManager().findFragmentByTag(DANA_QR_TAG);
        if (fragment != null) {
            return;
        }

        DanaQrFragment danaQrFragment = (DanaQrFragment) getFragment(DanaQrFragment.class);
        if (danaQrFragment == null) {
            danaQrFragment = DanaQrFragment.newInstance();
        }

        // Uses the same container as the camera fragment, so this replaces whatever fragment is
        // shown there.
        getRouterAction().replaceFragment(R.id.camera_activity_container, danaQrFragment, DANA_QR_TAG, 1);
    }


    private Fragment getFragment(Class fragmentClass) {
        List<Fragment> fragments = getRouterAction().getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.getClass().equals(fragmentClass)) {
                return fragment;
            }
        }

        return null;
    }

    @Override
    public void openTransactionHistoryActivity() {
        Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.TransactionHistoryActivity");
        getRouterAction().startActivity(intent);
    }
}
