/*
 * Opens the QR scanning screen: onCreate builds a DanaPresenter through the framework Factory with
 * this activity as its view, keeps one DanaQrFragment, sets the camera layout with window-insets
 * handling on its root view, and then asks the presenter to open the fragment.
 */
package com.dorbetec.rajaampat.view.activity.danaActivity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.model.viewcallback.DanaQrActivityViewCallback;
import com.dorbetec.rajaampat.presenter.DanaPresenter;
import com.dorbetec.rajaampat.presenter.DanaPresenterImpl;
import com.dorbetec.rajaampat.view.activity.BaseActivity;
import com.dorbetec.rajaampat.view.commons.SpayInsetsHelper;

/**
 * @Description: for DANA QR
 */
public class DanaQrActivity extends BaseActivity implements DanaQrActivityViewCallback {
    private DanaPresenter danaPresenter;
    private DanaQrFragment danaQrFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned before openDanaQrFragment is called, because the fragment reads the presenter
        // through getDanaPresenter in its own onCreate.
        danaPresenter = (DanaPresenter) Factory.build().presenter(this, DanaPresenterImpl.class);

        if (danaQrFragment == null) {
            danaQrFragment = DanaQrFragment.newInstance();
        }

        setContentView(R.layout.activity_camera);
        SpayInsetsHelper.setOnApplyWindowInsetsListener(findViewById(R.id.camera_root_view));
        danaPresenter.openDanaQrFragment();
    }

    public DanaPresenter getDanaPresenter() {
        return danaPresenter;
    }
}
