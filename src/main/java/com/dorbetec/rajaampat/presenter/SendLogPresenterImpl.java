/*
 * Collects an optional screenshot and sends a zipped log with the user's remarks.
 * processScreenshot and removeScreenShot set or clear the mImageAttachment field, which
 * loadSendLog hands to the interactor when it builds the zip. The zip is then uploaded with the
 * remarks. If zipping or uploading fails, an analytics event is recorded and a send-log
 * notification is shown.
 */
package com.dorbetec.rajaampat.presenter;

import android.content.Intent;
import android.graphics.Bitmap;

import com.dorbetec.framework.android.base.AppBase;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.framework.android.base.Presenter;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.notification.NotificationUtility;
import com.dorbetec.rajaampat.interactor.SendLogInteractor;
import com.dorbetec.rajaampat.interactor.SendLogInteractorImpl;
import com.dorbetec.rajaampat.model.viewcallback.SendLogViewCallback;
import com.dorbetec.rajaampat.router.ContactUsSettingRouter;
import com.dorbetec.rajaampat.router.ContactUsSettingRouterImpl;
import com.dorbetec.rajaampat.router.SendLogRouter;
import com.dorbetec.rajaampat.router.SendLogRouterImpl;

import java.util.HashMap;
import java.util.Map;

public class SendLogPresenterImpl extends Presenter<SendLogViewCallback> implements SendLogPresenter {

    private SendLogInteractor sendLogInteractor;
    private SendLogRouter sendLogRouter;

    /**
     * Screenshot to include in the next zip; null means none. Sending does not clear it.
     */
    private Bitmap mImageAttachment;
    private ContactUsSettingRouter contactUsSettingRouter;

    public SendLogPresenterImpl(AppBase appBase, SendLogViewCallback view) {
        super(appBase, view);

        sendLogInteractor = Factory.build().interactor(appBase, SendLogInteractorImpl.class);
        sendLogRouter = Factory.build().router(appBase, SendLogRouterImpl.class);
        contactUsSettingRouter = Factory.build().router(appBase, ContactUsSettingRouterImpl.class);
    }

    @Override
    public void callSamsung() {
        contactUsSettingRouter.dialSamsung();
    }

    @Override
    public void loadSendLog(String remarks) {
        getView().onShowLoading(true);
        boolean zipSuccess = sendLogInteractor.prepareZipFile(mImageAttachment);

        getView().onShowLoading(false);
        // The view is told only whether zipping succeeded, and this happens before the upload
        // runs. onLogSent(true) can therefore be followed by a failed upload, which is signalled
        // only by the notification.
        getView().onLogSent(zipSuccess);

        boolean fileSent = false;

        if (zipSuccess) {
            fileSent = sendLogInteractor.sendLogToServer(remarks);
        }

        // fileSent stays false when zipping fails, so a zip failure and an upload failure both
        // reach this branch. Either way it records notif_message with action "show" and
        // messages_id "0".
        if (!fileSent) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("action", "show");
            parameters.put("messages_id", "0");
            AnalyticsTool.recordEvent("notif_message", parameters);
            NotificationUtility.getInstance().showSendLogNotification(getContext(), getContext().getString(R.string.send_log_notification));
        }
    }

    @Override
    public void addScreenShot() {
        sendLogRouter.getScreenshot();
    }

    @Override
    public void processScreenshot(int requestCode, int resultCode, Intent data) {
        // The interactor turns the activity result into a bitmap. A null result clears any earlier
        // attachment, and the view is updated in both cases.
        mImageAttachment = sendLogInteractor.submitLogScreenshot(requestCode, resultCode, data);

        if (mImageAttachment != null) {
            getView().onImageAvailable(mImageAttachment);
        } else {
            getView().onImageAvailable(null);
        }
    }

    @Override
    public void removeScreenShot() {
        mImageAttachment = null;
        getView().onImageAvailable(null);
    }
}
