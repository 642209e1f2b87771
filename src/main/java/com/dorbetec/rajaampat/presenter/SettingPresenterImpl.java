/*
 * Presenter for the settings fragment that only passes the app base and view to the base Presenter
 * and adds no behaviour of its own.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.rajaampat.model.viewcallback.SettingsFragmentViewCallback;

public class SettingPresenterImpl extends Presenter<SettingsFragmentViewCallback> implements SettingPresenter {

    public SettingPresenterImpl(AppBase appBase, SettingsFragmentViewCallback view) {
        super(appBase, view);
    }
}
