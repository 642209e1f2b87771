/*
 * Hosts the camera flow by building a CameraPresenter through Factory, reading the photo type from
 * the launching intent, inflating the camera layout, applying window-inset handling to its root
 * view and then asking the presenter to open the camera fragment.
 */
package com.dorbetec.rajaampat.view.activity.cameraActivity;

import android.os.Bundle;

import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.model.viewcallback.CameraActivityViewCallback;
import com.dorbetec.rajaampat.presenter.CameraPresenter;
import com.dorbetec.rajaampat.presenter.CameraPresenterImpl;
import com.dorbetec.rajaampat.view.activity.BaseActivity;
import com.dorbetec.rajaampat.view.commons.SpayInsetsHelper;

public class CameraActivity extends BaseActivity implements CameraActivityViewCallback {


    private CameraPresenter cameraPresenter;
    private String photoType;
    private CameraFragment cameraFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        cameraPresenter = (CameraPresenter) Factory.build().presenter(this, CameraPresenterImpl.class);

        final Bundle extras = getIntent().getExtras();
        // The photo type falls back to "ID" both when the intent carries no extras and when the
        // extra itself is absent.
        photoType = extras != null ? extras.getString("SAMSUNG_CARD_PHOTO_TYPE", "ID") : "ID";

        if (cameraFragment == null) {
            cameraFragment = CameraFragment.newInstance();
        }

        setContentView(R.layout.activity_camera);

        SpayInsetsHelper.setOnApplyWindowInsetsListener(findViewById(R.id.camera_root_view));

        // Called last, after setContentView and the inset listener, so the layout is in place
        // before the presenter acts.
        cameraPresenter.openCameraFragment();
    }
}
