/*
 * Routes a promotion to one of three destinations picked by an integer type: 1 opens the in-app
 * detail activity, 2 the in-app web page activity, 3 an external ACTION_VIEW intent.
 * openDetailPromotion reads the type from a PromotionVM, while openDetailPromotionFromNotification
 * takes the type, URL and title as separate arguments. Both end in the same private helpers. A
 * type outside 1 to 3 matches no case and nothing is launched.
 */
package com.dorbetec.rajaampat.router;

import android.content.Intent;
import android.net.Uri;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Router;
import com.dorbetec.rajaampat.model.viewmodel.PromotionVM;

public class PromotionListRouterImpl extends Router implements PromotionListRouter {

    public PromotionListRouterImpl(AppBase appBase) {
        super(appBase);
    }

    @Override
    public void openBrowser(PromotionVM promotionVM) {
        // Only the browser path checks for a null view-model or URL; in that case it returns
        // without launching anything.
        if (promotionVM == null || promotionVM.getPromotionUrl() == null) {
            return;
        }

        openDetailOnBrowser(promotionVM.getPromotionUrl());
    }

    @Override
    public void openWebView(PromotionVM promotionVM) {
        openDetailWebView(promotionVM.getPromotionUrl(), promotionVM.getPromotionTitle());
    }

    @Override
    public void openDetailScreen(PromotionVM promotionVM) {
        // The whole view-model travels as an extra; putExtra accepts it only because PromotionVM
        // is Parcelable or Serializable.
        Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.PromotionDetailActivity");
        intent.putExtra("PROMOTION_DETAIL_EXTRA", promotionVM);
        getRouterAction().startActivity(intent);
    }

    @Override
    public void openDetailPromotion(PromotionVM promotionVM) {
        switch (promotionVM.getType()) {
            case 1:
                openDetailScreen(promotionVM);
                break;
            case 2:
                openWebView(promotionVM);
                break;
            case 3:
                openBrowser(promotionVM);
                break;
        }
    }

    @Override
    public void openDetailPromotionFromNotification(long notificationID, int type, String url, String title) {
        // For type 1, the notification path sends just the notificationID instead of a view-model,
        // so the detail activity is started with different extras than openDetailScreen gives it.
        switch (type) {
            case 1:
                openDetailScreenFromNotification(notificationID);
                break;
            case 2:
                openDetailWebView(url, title);
                break;
            case 3:
                openDetailOnBrowser(url);
                break;
        }
    }

    private void openDetailScreenFromNotification(long notificationID) {
        Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.PromotionDetailActivity");
        intent.putExtra("notificationID", notificationID);
        getRouterAction().startActivity(intent);
    }

    private void openDetailWebView(String url, String title){
        Intent intent = generateActivityIntent(getAppBase().getBaseActivity(), "com.dorbetec.rajaampat.view.activity.WebPageActivity");
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("fit", true);
        intent.putExtra("hasProgressbar", true);
        getRouterAction().startActivity(intent);
    }

    private void openDetailOnBrowser(String promotionURL){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // normalizeScheme lower-cases the scheme, for example "HTTPS" becomes "https", so handlers
        // that match lower-case schemes still receive the intent.
        intent.setData(Uri.parse(promotionURL).normalizeScheme());
        getRouterAction().startActivity(intent);
    }
}
