/*
 * Hands contact actions to other apps through implicit intents. Two of them open the dialer with a
 * fixed number, and one opens a web link in a viewer app.
 */
package com.dorbetec.rajaampat.router;

import android.content.Intent;
import android.net.Uri;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Router;

public class ContactUsSettingRouterImpl extends Router implements ContactUsSettingRouter {

    public ContactUsSettingRouterImpl(AppBase appBase) {
        super(appBase);
    }

    @Override
    public void dialSamsung() {
        Uri number = Uri.parse("tel:08000000001");
        // ACTION_DIAL only fills the dialer with the number and waits for the user, so no call
        // permission is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
        getRouterAction().startActivity(callIntent);
    }

    @Override
    public void dialBRI() {
        Uri number = Uri.parse("tel:1500000");
        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
        getRouterAction().startActivity(callIntent);
    }

    @Override
    public void openDana() {
        Uri uri = Uri.parse("https://link.partner-wallet.example/chatbot");
        Intent danaIntent = new Intent(Intent.ACTION_VIEW, uri);
        getRouterAction().startActivity(danaIntent);
    }
}
