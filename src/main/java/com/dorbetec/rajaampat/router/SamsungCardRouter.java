/*
 * Contract for opening a card page in the in-app web view.
 */
package com.dorbetec.rajaampat.router;

import com.dorbetec.framework.android.annotation.Main;

@Main
public interface SamsungCardRouter {

    void openWebView(String urlSamsungCard, String titleSamsungCard);
}
