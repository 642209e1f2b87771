/*
 * Drives the terms host screen. The terms and quick-access fragments are swapped into the
 * tnc_fragment container, web and policy pages open the shared web page activity, and
 * openMainScreen finishes the host with result 200. A terms fragment already attached to the
 * fragment manager, found by exact class match, is reused. The quick-access fragment is created
 * anew on each call with its isFirst argument.
 */
package com.dorbetec.rajaampat.router;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Router;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.view.activity.settingActivity.QuickAccessSettingFragment;
import com.dorbetec.rajaampat.view.fragment.TermsAndConditionFragment;

import java.util.List;

public class TermsAndConditionRouterImpl extends Router implements TermsAndConditionRouter {
    public TermsAndConditionRouterImpl(AppBase appBase) {
        super(appBase);
    }

    @Override
    public void openTnCScreen() {
        // Reuses the attached instance if there is one, so repeated calls do not build a second
        // terms fragment.
        TermsAndConditionFragment fragment = (TermsAndConditionFragment)getFragment(TermsAndConditionFragment.class);
        if (fragment == null) {
            fragment = TermsAndConditionFragment.newInstance();
        }

        // Both fragment branches pass the same container and the literal 1 to the framework's
        // replaceFragment.
        getRouterAction().replaceFragment(R.id.tnc_fragment, fragment, 1);
    }

    @Override
    public void openQAScreen(boolean isFirst) {
        QuickAccessSettingFragment fragmentQA = new QuickAccessSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirst", isFirst);
        fragmentQA.setArguments(bundle);
        getRouterAction().replaceFragment(R.id.tnc_fragment, fragmentQA, 1);
    }

    @Override
    public void openMainScreen() {
        // The result code is the literal 200; whoever started this screen for a result must
        // compare against that same value.
        getRouterAction().finishResult(200);
    }

    @Override
    public void openWebScreen(String url, String partTnC) {
        Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.WebPageActivity");

        intent.putExtra("url", url);
        intent.putExtra("title", partTnC);
        getRouterAction().startActivity(intent);
    }

    @Override
    public void openPrivacyPolicyScreen(String bodyString, String partTnC) {
        Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.WebPageActivity");
        // Same policy launch as the settings router: content goes in body, url is empty, and
        // is_privacy_policy is true.
        intent.putExtra("url", "");
        intent.putExtra("title", partTnC);
        intent.putExtra("body", bodyString);
        intent.putExtra("is_privacy_policy", true);
        getRouterAction().startActivity(intent);
    }

    @Override
    public void closeApp() {
        SamsungPayApplication.clearAllActivity();
    }

    // Returns an already attached fragment of the given class, or null
    private Fragment getFragment(Class clazz) {
        List<Fragment> fragmentList = getRouterAction().getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            // Class equality matches the exact type only, so a subclass is never returned; the
            // first match in manager order wins.
            if (fragment.getClass().equals(clazz)) {
                return fragment;
            }
        }
        return null;
    }
}
