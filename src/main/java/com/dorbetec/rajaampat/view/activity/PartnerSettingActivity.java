/*
 * Lets the user remove the linked partner payment account. The remove button opens a confirmation
 * dialog, and "yes" hands the unbind to the presenter. The presenter can then drive the loading
 * dialog and close the screen through the PartnerSettingViewCallback methods. Each resume reads
 * the stored public id and shows either the active or the disabled remove button.
 */
package com.dorbetec.rajaampat.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.model.viewcallback.PartnerSettingViewCallback;
import com.dorbetec.rajaampat.presenter.PartnerSettingPresenter;
import com.dorbetec.rajaampat.presenter.PartnerSettingPresenterImpl;
import com.dorbetec.rajaampat.utility.fold.SpayFoldAbleCallback;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;
import com.dorbetec.rajaampat.view.commons.SpayInsetsHelper;
import com.dorbetec.rajaampat.view.commons.dialog.SpayDialog;

/**
 * Activity to fulfill partner settings such as unbind DANA item.
 */
public class PartnerSettingActivity extends BaseActivity
        implements PartnerSettingViewCallback, SpayFoldAbleCallback {

    private PartnerSettingPresenter partnerSettingPresenter;
    private SpayDialog confirmDialog;
    private SpayDialog loadingDialog;
    /**
     * Only one of these two buttons is visible at a time. onResume swaps them based on the stored
     * public id.
     */
    private FrameLayout removeButton;
    private FrameLayout removeDisableButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_setting);
        SpayInsetsHelper.setOnApplyWindowInsetsListener(findViewById(R.id.partner_setting_root_view));
        setupActionBar(R.string.title_partner_setting_capital);

        // The dialog can be built before the presenter exists, because its button reads
        // partnerSettingPresenter only when clicked.
        initConfirmDialog();

        partnerSettingPresenter = (PartnerSettingPresenter) Factory.build().presenter(this,
                PartnerSettingPresenterImpl.class);

        removeButton = findViewById(R.id.remove_button);
        removeDisableButton = findViewById(R.id.remove_disable_button);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeat taps so the confirmation is not opened more than once.
                if (Commons.isSpamming()) return;
                confirmDialog.show();
            }
        });

        loadingDialog = new SpayDialog(this, R.style.SpayBaseDialog);
        View view = View.inflate(this, R.layout.loading_layout, null);
        loadingDialog.setView(view);
        // Non-cancelable, so it stays up until showLoadingProgress(false) dismisses it.
        loadingDialog.setCancelable(false);
    }

    private void initConfirmDialog() {
        String title = getString(R.string.app_name);
        // Fills the partner name into the removal prompt's format string.
        String message = getString(R.string.wallet_card_remove_account, "DANA");
        confirmDialog = new SpayDialog(this, R.style.SpayBaseDialog);
        confirmDialog.setMessage(message);
        confirmDialog.setTitle(title);
        confirmDialog.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirming answer starts the unbind. "No" leaves the dialog's
                        // default dismissal as the only effect.
                        partnerSettingPresenter.unbindDana();
                    }
                });
        confirmDialog.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // no-op
                    }
                });
    }

    /**
     * These callbacks are part of the interface, but this screen takes no action on them.
     */
    @Override
    public void onShowMessage(String message) {
        // no-op
    }

    @Override
    public void onShowDialog(int dialogOption) {
        // no-op
    }

    @Override
    public void showLoadingProgress(boolean onShow) {
        if (onShow) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume rather than only in onCreate, so the buttons match the stored id
        // after returning to this screen. An empty id shows the disabled button.
        String publicID = Preferences.getDanaPublicId();
        if (!publicID.isEmpty()) {
            removeButton.setVisibility(View.VISIBLE);
            removeDisableButton.setVisibility(View.GONE);
        } else {
            removeButton.setVisibility(View.GONE);
            removeDisableButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSamsungAccountVerified(boolean isVerified) {
        // no-op
    }

    @Override
    public void loadIssuerCard() {
        // no-op
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void onIsFoldAble(SpayFoldDeviceManager.FoldStatus currentRatio) {
        // no-op
    }
}
