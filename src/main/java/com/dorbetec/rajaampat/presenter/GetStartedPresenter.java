/*
 * Actions of the get-started screen: move on to home, read the account login status and forward
 * issuer setup results.
 */
package com.dorbetec.rajaampat.presenter;

import android.content.Intent;

import com.dorbetec.framework.android.annotation.Background;

/**
 * Presenter of  {@link GetStartedPresenter}
 */
@Background
public interface GetStartedPresenter {

    void openHomeFragment();

    void loadLoginStatus();

    void openSetupIssuer(int requestCode, Intent data);
}
