/*
 * Opens the shared web page activity in card mode. The toolbar and progress bar are switched off,
 * fit is on and isSamsungCard is true. Only the URL is put in the intent.
 */
package com.dorbetec.rajaampat.router;

import android.content.Intent;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Router;

public class SamsungCardRouterImpl extends Router implements SamsungCardRouter {

    public SamsungCardRouterImpl(AppBase appBase) {
        super(appBase);
    }

    @Override
    public void openWebView(String urlSamsungCard, String titleSamsungCard) {
        Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.WebPageActivity");
        intent.putExtra("url", urlSamsungCard);
        intent.putExtra("hasToolbar", false);
        intent.putExtra("fit", true);
        intent.putExtra("hasProgressbar", false);
        intent.putExtra("isSamsungCard", true);
        getRouterAction().startActivity(intent);
    }
}
