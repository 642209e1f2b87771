/*
 * Screen where the user writes remarks, optionally attaches a screenshot and sends the logs. The
 * activity holds only views and the loading dialog; each button passes its work to the presenter
 * built in onCreate. The view-callback methods change what is shown: onShowLoading shows or hides
 * the dialog, onImageAvailable swaps the screenshot area for the add button, and onLogSent closes
 * the screen on success. Results of activities started from this screen go to the presenter
 * through onActivityResult.
 */
package com.dorbetec.rajaampat.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.model.viewcallback.SendLogViewCallback;
import com.dorbetec.rajaampat.presenter.SendLogPresenter;
import com.dorbetec.rajaampat.presenter.SendLogPresenterImpl;
import com.dorbetec.rajaampat.view.commons.SpayInsetsHelper;
import com.dorbetec.rajaampat.view.commons.SpayToast;
import com.dorbetec.rajaampat.view.commons.dialog.SpayDialog;

/**
 * Sends the app's logs to the back end, with the user's remarks and an optional screenshot picked
 * from the gallery. It can also dial the help line.
 */
public class SendLogActivity extends BaseActivity implements SendLogViewCallback {

    private SendLogPresenter sendLogPresenter;
    private SpayDialog loadingDialog;
    private EditText remarks;
    private View screenshotLayout;
    private ImageView screenshot;
    private View addScreenshotButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_log);
        SpayInsetsHelper.setOnApplyWindowInsetsListener(findViewById(R.id.send_log_root_view));
        setupActionBar(R.string.title_send_log_capital);
        // The presenter is given this activity, which implements SendLogViewCallback, so the
        // view-callback methods below can be called on it.
        sendLogPresenter = Factory.build().presenter(this, SendLogPresenterImpl.class);

        remarks = findViewById(R.id.send_log_remarks);
        screenshotLayout = findViewById(R.id.send_log_screenshot_layout);
        screenshot = findViewById(R.id.send_log_screenshot);
        addScreenshotButton = findViewById(R.id.send_log_add_screenshot);

        addScreenshotButton.setOnClickListener(v -> sendLogPresenter.addScreenShot());
        findViewById(R.id.send_log_remove_screenshot).setOnClickListener(v -> sendLogPresenter.removeScreenShot());
        findViewById(R.id.send_log_call).setOnClickListener(v -> sendLogPresenter.callSamsung());
        // The remarks text is read when the button is pressed, not when the listener is set, so
        // later edits are sent.
        findViewById(R.id.send_log_button).setOnClickListener(v ->
                sendLogPresenter.loadSendLog(remarks.getText().toString()));

        loadingDialog = new SpayDialog(this, R.style.SpayBaseDialog);
        loadingDialog.setView(View.inflate(this, R.layout.loading_layout, null));
        // Non-cancelable, so the loading dialog is meant to close only through
        // onShowLoading(false).
        loadingDialog.setCancelable(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on unfiltered, with its request code and result code, so
        // processScreenshot decides which results to use.
        sendLogPresenter.processScreenshot(requestCode, resultCode, data);
    }

    @Override
    public void onShowLoading(boolean isVisible) {
        if (isVisible) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onLogSent(boolean isSuccess) {
        // The upload goes on after this; a failed upload is reported by a notification.
        if (isSuccess) {
            SpayToast.show(getString(R.string.send_log_sending));
            finish();
        } else {
            SpayToast.show(getString(R.string.send_log_failed));
        }
    }

    @Override
    public void onImageAvailable(Bitmap screenShot) {
        // One screenshot at most: while one is attached, it replaces the add button.
        screenshot.setImageBitmap(screenShot);
        // A null bitmap also clears the image view, hides the screenshot area and brings back the
        // add button. A non-null bitmap does the opposite.
        screenshotLayout.setVisibility(screenShot != null ? View.VISIBLE : View.GONE);
        addScreenshotButton.setVisibility(screenShot != null ? View.GONE : View.VISIBLE);
    }
}
