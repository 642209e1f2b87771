/*
 * Turns the three contact actions into router calls, each of which either dials a number or opens
 * another screen.
 */
package com.dorbetec.rajaampat.presenter;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.rajaampat.model.viewcallback.ContactUsSettingViewCallback;
import com.dorbetec.rajaampat.router.ContactUsSettingRouter;
import com.dorbetec.rajaampat.router.ContactUsSettingRouterImpl;

public class ContactUsSettingPresenterImpl extends Presenter<ContactUsSettingViewCallback> implements ContactUsSettingPresenter {

    private ContactUsSettingRouter contactUsSettingRouter;

    public ContactUsSettingPresenterImpl(AppBase app, ContactUsSettingViewCallback view) {
        super(app, view);

        // The router is built once through the framework Factory and shared by all three actions.
        contactUsSettingRouter = (ContactUsSettingRouter) Factory.build().router(app, ContactUsSettingRouterImpl.class);
    }

    @Override
    public void callSamsung() {
        // Each action forwards to the router method of matching purpose, with no checks of its
        // own.
        contactUsSettingRouter.dialSamsung();
    }

    @Override
    public void callBRI() {
        contactUsSettingRouter.dialBRI();
    }

    @Override
    public void openDana() {
        contactUsSettingRouter.openDana();
    }
}
