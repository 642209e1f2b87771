/*
 * Hands camera navigation to a router built by the framework Factory from the app at construction
 * time.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.annotation.OnMain;
import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.rajaampat.model.viewcallback.CameraActivityViewCallback;
import com.dorbetec.rajaampat.router.CameraRouter;
import com.dorbetec.rajaampat.router.CameraRouterImpl;

public class CameraPresenterImpl extends Presenter<CameraActivityViewCallback> implements CameraPresenter {

    private CameraRouter cameraRouter;

    public CameraPresenterImpl(AppBase app, CameraActivityViewCallback view) {
        super(app, view);

        // The router is resolved once per presenter and reused for every call.
        this.cameraRouter = (CameraRouter) Factory.build().router(app, CameraRouterImpl.class);
    }

    @Override
    public void openCameraFragment() {
        // Pure delegation: the router does the actual screen change.
        cameraRouter.openCameraFragment();
    }

    @Override
    @OnMain
    public void onSelectMenuItem(int itemId) {

    }

    @Override
    @OnMain
    public void closeApp() {

    }
}
