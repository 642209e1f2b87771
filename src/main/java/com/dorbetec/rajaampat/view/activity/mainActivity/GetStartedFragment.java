/*
 * Shows the get-started screen: an ad pager holding one locally built banner, two buttons that
 * both lead to the hosting MainActivity's sign-in, and a layout that switches on whether a login
 * email is known. onCreateView inflates and wires the views once, caches the root and then builds
 * the presenter. onResume asks that presenter to load the login status and registers an NFC
 * listener that forwards discovered tags to the presenter, while onPause hands the NFC adapter a
 * null listener instead. Because the presenter is only created in onCreateView, onResume and the
 * NFC callback rely on that having run first.
 */
package com.dorbetec.rajaampat.view.activity.mainActivity;

import android.content.Context;
import android.content.Intent;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.common.SpayNfcAdapter;
import com.dorbetec.rajaampat.datasource.remote.data.SbaasResponse;
import com.dorbetec.rajaampat.model.viewcallback.GetStartedFragmentViewCallback;
import com.dorbetec.rajaampat.presenter.GetStartedPresenter;
import com.dorbetec.rajaampat.presenter.GetStartedPresenterImpl;
import com.dorbetec.rajaampat.view.adapter.GetStartedAdsAdapter;
import com.dorbetec.rajaampat.view.commons.SpayTextView;
import com.dorbetec.rajaampat.view.fragment.BaseFragment;

import java.util.Timer;

public class GetStartedFragment extends BaseFragment implements GetStartedFragmentViewCallback {
    private View viewRoot;
    private Timer timer;
    private ViewPager viewPager;
    private GetStartedAdsAdapter getStartedAdsAdapter;
    private SpayTextView getstartedButtonText;
    private SpayTextView signinButtonText;
    private SpayTextView continueWithSamsungAccountText;
    private View signinButton;
    private View getstartedButton;
    private View sAccountLayout;
    private SpayTextView sAccountID;
    private GetStartedPresenter getStartedPresenter;
    private boolean isTimer = false;

    private int flagTimer = 0;

    public static GetStartedFragment newInstance() {
        return new GetStartedFragment();
    }
    public GetStartedFragment() {
        // Required empty public constructor
    }

    /**
     * The root view is cached, so a later call reuses the same hierarchy and skips initView,
     * keeping its listeners and texts; the toolbar hookup and presenter creation still run on
     * every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (viewRoot == null) {
            viewRoot = inflater.inflate(R.layout.fragment_get_started, container, false);
            initView();
        }
        if (getActivity() instanceof MainActivity) {
            Toolbar toolbar = viewRoot.findViewById(R.id.toolbar);
            toolbar.setTitle("");
            ((MainActivity) getActivity()).setToolbar(toolbar);
        }
        // A new presenter replaces any earlier one each time the view is created.
        getStartedPresenter = (GetStartedPresenter) Factory.build().presenter(this, GetStartedPresenterImpl.class);
        return viewRoot;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public boolean visibility() {
        return isVisible();
    }

    @Override
    public void changeLoginStatus(final String email) {
        // getstartedButtonText is only set in initView, so a status change that arrives before the
        // views exist is ignored rather than dereferencing null fields.
        if (getstartedButtonText != null) {
            changeGetStartedButtonStatus(email);
        }
    }

    private void initView() {
        viewPager = viewRoot.findViewById(R.id.get_started_ads_pager);

        FragmentActivity activity = getActivity();
        // The 16dp page margin needs an activity for the conversion and is skipped when the
        // fragment is not attached.
        if (activity != null)
            viewPager.setPageMargin((int) (Commons.convertDpToPixel(activity, 16)));

        getStartedAdsAdapter = new GetStartedAdsAdapter(getContext());
        // The pager gets a single banner with id 11, using the same text for title, message and
        // image URL.
        getStartedAdsAdapter.addItem(createDummyAds(11, "Test ads 1", "Test ads 1", "Test ads 1"));
        getStartedAdsAdapter.notifyDataSetChanged();
        viewPager.setAdapter(getStartedAdsAdapter);
        viewPager.addOnPageChangeListener(viewPagerListener);
        // setIndicator ignores its index and only hides the indicator, both here and on each later
        // page selection.
        setIndicator(0);
        getstartedButton = viewRoot.findViewById(R.id.get_started_button);
        getstartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTool.recordEvent("btn_getting_started", true);
                doClickGetStarted();
            }
        });
        signinButton = viewRoot.findViewById(R.id.sign_in_button);
        signinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTool.recordEvent("btn_sign_in", true);
                // Both buttons run the same action; only the analytics event name differs.
                doClickGetStarted();
            }
        });

        getstartedButtonText = viewRoot.findViewById(R.id.get_started_button_text);
        getstartedButtonText.setText(R.string.get_started_get_started, Commons.fontSamsungOne400());

        signinButtonText = viewRoot.findViewById(R.id.signin_button_text);
        signinButtonText.setText(R.string.get_started_sign_in, Commons.fontSamsungOne400());

        continueWithSamsungAccountText = viewRoot.findViewById(R.id.get_started_continue_with_samsung_account);
        continueWithSamsungAccountText.setText(R.string.get_started_continue_with_samsung_account, Commons.fontSamsungOne400());

        sAccountLayout = viewRoot.findViewById(R.id.get_started_samsung_account_layout);
        sAccountID = viewRoot.findViewById(R.id.get_started_samsung_account_email);

        SpayTextView yourSamsung = viewRoot.findViewById(R.id.get_started_your_samsung_account_text);
        yourSamsung.setText(R.string.get_started_your_samsung_account, Commons.fontSamsungOne400());

        SpayTextView text1 = viewRoot.findViewById((R.id.get_started_text_1));
        text1.setText(R.string.get_started_text_1, Commons.fontSamsungOne400());

        SpayTextView text2 = viewRoot.findViewById((R.id.get_started_text_2));
        text2.setText(R.string.get_started_text_2, Commons.fontSamsungOne400());

        SpayTextView text3 = viewRoot.findViewById((R.id.get_started_text_3));
        text3.setText(R.string.get_started_text_3, Commons.fontSamsungOne400());
    }

    /**
     * Does nothing when the fragment is hosted by any activity other than MainActivity.
     */
    private void doClickGetStarted() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onTrySignInSamsungAccount();
        }
    }

    /**
     * Looks the indicator up in viewRoot, so it must not be called before onCreateView has
     * inflated the layout.
     */
    public void setIndicator(int index) {
        TextView indicator = viewRoot.findViewById(R.id.get_started_ads_indicator);
        indicator.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private ViewPager.OnPageChangeListener viewPagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Every page selection routes through setIndicator, which currently just keeps the
            // indicator hidden.
            setIndicator(pos);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onPause() {
        if (getBaseActivity() != null) {
            // Passing null replaces the listener registered in onResume, so tags found while
            // paused do not reach this fragment's nfcListener.
            SpayNfcAdapter.getInstance().startNfcReading(getBaseActivity(), null);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Requests the current login status each time the screen resumes, so the layout can
        // reflect a sign-in done elsewhere; changeLoginStatus is the method this view exposes for
        // receiving such a status.
        getStartedPresenter.loadLoginStatus();
        if (getBaseActivity() != null) {
            // Registered on every resume and replaced in onPause, pairing the two calls across the
            // lifecycle.
            SpayNfcAdapter.getInstance().startNfcReading(getBaseActivity(), nfcListener);
        }
        super.onResume();
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }


    @Override
    public void onRetryProccess() {

    }

    private SpayNfcAdapter.SpayNfcListener nfcListener = new SpayNfcAdapter.SpayNfcListener() {
        @Override
        public void onTagDiscovered(Tag tag) {
            // The tag travels to the presenter inside an Intent under the key
            // "nfc_intent_filter_data", together with request code 2.
            Intent data = new Intent();
            data.putExtra("nfc_intent_filter_data", (Tag)tag);
            openSetupIssuer(2, data);
        }
    };

    /**
     * Builds a banner in memory with only id, title, message and image URL filled in.
     */
    private SbaasResponse.Banner createDummyAds(int id, String title, String message, String imageUrl) {
        SbaasResponse.Banner b = new SbaasResponse.Banner();
        b.setId(id);
        b.setTitle(title);
        b.setMessage(message);
        b.setImageUrl(imageUrl);
        return b;
    }

    private void changeGetStartedButtonStatus(String email) {
        // Cleared first so a stale email never stays visible; the signed-out branch leaves it
        // empty.
        sAccountID.setText("");
        if (!TextUtils.isEmpty(email)) {
            getstartedButton.setVisibility(View.VISIBLE);
            signinButton.setVisibility(View.GONE);
            continueWithSamsungAccountText.setVisibility(View.GONE);
            sAccountLayout.setVisibility(View.VISIBLE);
            sAccountID.setText(email, Commons.fontSamsungOne400());
            Commons.logSamsungAccount("GetStartedFragment email %s",email);
        } else {
            signinButton.setVisibility(View.VISIBLE);
            getstartedButton.setVisibility(View.GONE);
            continueWithSamsungAccountText.setVisibility(View.VISIBLE);
            sAccountLayout.setVisibility(View.GONE);
            Commons.logSamsungAccount("GetStartedFragment email null");
        }
    }
    private void openSetupIssuer(int requestCode, Intent data) {
        // Only delegates to the presenter, which must already exist from onCreateView when a tag
        // is discovered.
        getStartedPresenter.openSetupIssuer(requestCode,data);
    }
}
