/*
 * Opens a fixed https link with ACTION_VIEW, so the system picks which browser or app handles it.
 */
package com.dorbetec.rajaampat.router;

import android.content.Intent;
import android.net.Uri;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Router;

public class TransactionDetailRouterImpl extends Router implements TransactionDetailRouter {
    public TransactionDetailRouterImpl(AppBase appBase) {
        super(appBase);
    }

    @Override
    public void openDana() {
        Uri uri = Uri.parse("https://link.dana.id/chatbot");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getRouterAction().startActivity(intent);
    }
}
