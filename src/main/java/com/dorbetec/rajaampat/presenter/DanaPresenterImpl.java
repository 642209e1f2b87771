/*
 * Handles the DANA QR payment screen: openDanaQrFragment only hands off to the DANA router, while
 * openDanaQrWebview sends a scanned QR string to the interactor and branches on the network state
 * and the string it gets back. The offline and session-expired outcomes show a toast on the UI
 * thread, ask the main router to refresh the DANA card and finish the base activity. An empty
 * result only shows an invalid-QR toast. Any other result is logged to analytics and opened in a
 * web view through the DANA router.
 */
package com.dorbetec.rajaampat.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.common.DeviceUtil;
import com.dorbetec.rajaampat.common.GoogleAnalyticsEvent;
import com.dorbetec.rajaampat.common.GoogleAnalyticsTools;
import com.dorbetec.rajaampat.interactor.DanaInteractor;
import com.dorbetec.rajaampat.interactor.DanaInteractorImpl;
import com.dorbetec.rajaampat.model.viewcallback.DanaQrActivityViewCallback;
import com.dorbetec.rajaampat.router.DanaRouter;
import com.dorbetec.rajaampat.router.DanaRouterImpl;
import com.dorbetec.rajaampat.router.MainRouter;
import com.dorbetec.rajaampat.router.MainRouterImpl;

/**
 * Presenter for the DANA QR payment flow.
 */
public class DanaPresenterImpl extends Presenter<DanaQrActivityViewCallback> implements DanaPresenter {
    private DanaRouter danaRouter;
    private DanaInteractor danaInteractor;
    private MainRouter mainRouter;

    public DanaPresenterImpl(AppBase appBase, DanaQrActivityViewCallback danaActivityViewCallback) {
        super(appBase, danaActivityViewCallback);
        // The routers and the interactor come from Factory once, in the constructor, and are
        // reused on every call.
        danaRouter = Factory.build().router(appBase, DanaRouterImpl.class);
        danaInteractor = Factory.build().interactor(appBase, DanaInteractorImpl.class);
        mainRouter = Factory.build().router(appBase, MainRouterImpl.class);
    }

    @Override
    public void openDanaQrFragment() {
        danaRouter.openDanaQrFragment();
    }

    @Override
    public void openDanaQrWebview(final String qrCode) {
        // A call for which Commons.isSpamming() is true returns at once, before the interactor is
        // reached.
        if (Commons.isSpamming()) {
            return;
        }

        // A null context ends the call before the interactor is hit, because every later branch
        // needs the context for a toast, the connectivity check or analytics.
        if (getContext() == null) {
            return;
        }

        // The interactor is queried before connectivity is checked, so when the device is offline
        // its result is discarded and the offline branch wins whatever it returned.
        String result = danaInteractor.qrDana(qrCode);

        // Branches are tried in this order: no network first, then the literal result
        // "dana_session_expired", then an empty result (invalid QR) against any other string.
        if (!DeviceUtil.isNetworkConnected(getContext())) {
            final Activity mainActivity = getAppBase().getBaseActivity();
            try {
                // runOnUiThread posts the toast to the main thread, whichever thread this method
                // runs on. An exception while posting is only printed, and the card refresh and
                // finish still happen.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Context context = getContext().getApplicationContext();
                        if (context != null) {
                            Toast.makeText(context, context.getString(R.string.network_connection_error_body),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This is the same exit as the session-expired branch: a DANA card refresh is
            // requested from the main router, then the base activity is finished.
            mainRouter.refreshDanaCard();
            mainActivity.finish();

        } else if (result.equals("dana_session_expired")) {
            final Activity mainActivity = getAppBase().getBaseActivity();
            try {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Context context = getContext().getApplicationContext();
                        if (context != null) {
                            Toast.makeText(context, context.getString(R.string.dana_error_session_expired),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            mainRouter.refreshDanaCard();
            mainActivity.finish();

        } else {
            // An empty result leaves the screen open and does not refresh the card, unlike the two
            // branches above. For example, if qrDana returns "", the user sees only the invalid-QR
            // toast.
            if (result.isEmpty()) {
                try {
                    getAppBase().getBaseActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Context context = getContext().getApplicationContext();
                            if (context != null) {
                                Toast.makeText(context, "QR Code Invalid",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The analytics event is logged before the web view opens. It is tagged with
                // source "spay_camera", the same value passed to openWebView.
                Bundle bundle = new Bundle();
                bundle.putString("source", "spay_camera");
                GoogleAnalyticsTools.logEvent(getContext(), GoogleAnalyticsEvent.DANA_PAYMENT_PG_OPEN, bundle);
                danaRouter.openWebView(result, null, "spay_camera");
            }
        }
    }
}
