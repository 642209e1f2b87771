/*
 * Asks the update interactor for the latest version and passes the result straight to the view
 * callback to broadcast.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.rajaampat.interactor.UpdateInteractor;
import com.dorbetec.rajaampat.interactor.UpdateInteractorImpl;
import com.dorbetec.rajaampat.model.entity.Version;
import com.dorbetec.rajaampat.model.viewcallback.CheckUpdateServiceCallback;

public class CheckUpdateServicePresenterImpl extends Presenter<CheckUpdateServiceCallback> implements CheckUpdateServicePresenter {

    private UpdateInteractor updateInteractor;

    public CheckUpdateServicePresenterImpl(AppBase app, CheckUpdateServiceCallback view) {
        super(app, view);

        // Built directly with new rather than through the Factory that the other presenters use.
        this.updateInteractor = new UpdateInteractorImpl(app);
    }

    @Override
    public void checkUpdate() {
        // The cast requires the interactor to return a Version or null; whatever it returns is
        // broadcast as is.
        Version version = (Version) updateInteractor.checkUpdate();
        getView().broadcastUpdateResult(version);
    }
}
