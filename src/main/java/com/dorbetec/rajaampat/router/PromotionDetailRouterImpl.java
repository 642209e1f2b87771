package com.dorbetec.rajaampat.router;

import android.content.Intent;
import android.net.Uri;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Router;

public class PromotionDetailRouterImpl extends Router implements PromotionDetailRouter {

    public PromotionDetailRouterImpl(AppBase appBase) {
        super(appBase);
    }

    @Override
    public void sharePromotion(String textOfShare, Uri imageUri) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, textOfShare);
        // Without an image (saving it failed) only the text is shared.
        if (imageUri != null) {
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            // The receiving app may read the image through the FileProvider uri.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            share.setType("text/plain");
        }
        getRouterAction().startActivity(Intent.createChooser(share, textOfShare));
    }
}
