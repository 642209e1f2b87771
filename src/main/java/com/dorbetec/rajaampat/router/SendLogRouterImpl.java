package com.dorbetec.rajaampat.router;

import android.content.Intent;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Router;

public class SendLogRouterImpl extends Router implements SendLogRouter {

    public SendLogRouterImpl(AppBase appBase) {
        super(appBase);
    }

    @Override
    public void getScreenshot() {
        // The picked image comes back to the screen's onActivityResult with SELECT_PHOTO, where
        // the presenter reads it from the returned uri.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        getRouterAction().startActivityForResult(intent, SELECT_PHOTO);
    }
}
