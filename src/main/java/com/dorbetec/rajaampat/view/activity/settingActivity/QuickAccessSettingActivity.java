/*
 * Hosts the quick access settings screen. onCreate sets the layout, applies window insets to the
 * root view, and builds a QuickAccessPresenter with this activity as its view callback. It then
 * asks the presenter to open the quick access page and sets the action bar title. Fold-status
 * callbacks are recorded to analytics under this screen's name.
 */
package com.dorbetec.rajaampat.view.activity.settingActivity;

import android.os.Bundle;

import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.model.viewcallback.QuickAccessViewCallback;
import com.dorbetec.rajaampat.presenter.QuickAccessPresenter;
import com.dorbetec.rajaampat.presenter.QuickAccessPresenterImpl;
import com.dorbetec.rajaampat.utility.fold.SpayFoldAbleCallback;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;
import com.dorbetec.rajaampat.view.activity.BaseActivity;
import com.dorbetec.rajaampat.view.commons.SpayInsetsHelper;

public class QuickAccessSettingActivity extends BaseActivity implements
        QuickAccessViewCallback, SpayFoldAbleCallback {

    QuickAccessPresenter quickAccessPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_access);

        SpayInsetsHelper.setOnApplyWindowInsetsListener(findViewById(R.id.quick_access_root_view));

        // The presenter must exist before openQAPage is called on it.
        quickAccessPresenter = (QuickAccessPresenter) Factory.build().presenter(this, QuickAccessPresenterImpl.class);
        quickAccessPresenter.openQAPage();
        setupActionBar(R.string.title_quick_access_settings_capital);
    }

    @Override
    public void onIsFoldAble(SpayFoldDeviceManager.FoldStatus foldStatus) {
        AnalyticsTool.recordFlexModeEvent(foldStatus, "screen_quick_access");
    }

}
