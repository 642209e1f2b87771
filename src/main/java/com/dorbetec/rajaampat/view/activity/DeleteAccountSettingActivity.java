/*
 * Runs the account deletion screen. onCreate builds the presenter, a biometric prompt, the user
 * info views and two dialogs, and asks the presenter for the user's name and email, which come
 * back through onLoadContent. The delete button opens a confirmation dialog whose Yes button hands
 * deletion to the presenter. The presenter then drives the loading dialog, the toast and the
 * ineligible dialog through the view callbacks. The ineligible dialog's positive button needs a
 * secure lock screen: with one, it starts the biometric prompt, and success dismisses the dialog
 * and opens card management; without one, it shows a sheet leading to security settings.
 */
package com.dorbetec.rajaampat.view.activity;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.model.viewcallback.DeleteAccountViewCallback;
import com.dorbetec.rajaampat.presenter.DeleteAccountSettingPresenter;
import com.dorbetec.rajaampat.presenter.DeleteAccountSettingPresenterImpl;
import com.dorbetec.rajaampat.utility.fold.SpayFoldAbleCallback;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;
import com.dorbetec.rajaampat.view.commons.BiometricUtils;
import com.dorbetec.rajaampat.view.commons.SpayInsetsHelper;
import com.dorbetec.rajaampat.view.commons.SpayTextView;
import com.dorbetec.rajaampat.view.commons.SpayToast;
import com.dorbetec.rajaampat.view.commons.dialog.SpayDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import timber.log.Timber;

public class DeleteAccountSettingActivity extends BaseActivity implements DeleteAccountViewCallback,
        SpayFoldAbleCallback {
    private SpayDialog loadingDialog;
    private SpayTextView emailUser;
    private SpayTextView nameUser;
    private View deleteAccountButton;
    private DeleteAccountSettingPresenter deleteAccountSettingPresenter;

    private SpayDialog deleteAccountDialog;
    private SpayDialog ineligibleDialog;
    /**
     * Created once in onCreate and reused for every authentication request made from the
     * ineligible dialog.
     */
    private BiometricPrompt biometricPrompt;
    private Executor executor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        SpayInsetsHelper.setOnApplyWindowInsetsListener(findViewById(R.id.delete_account_root_view));
        deleteAccountSettingPresenter = (DeleteAccountSettingPresenter)
                Factory.build().presenter(this, DeleteAccountSettingPresenterImpl.class);
        setupActionBar(R.string.title_delete_account_capital);
        Typeface roboto = Commons.fontSamsungOne400();

        // The main-thread executor delivers the prompt callbacks on the UI thread, so they can
        // touch dialogs directly.
        executor = ContextCompat.getMainExecutor(this);
        biometricPrompt = new BiometricPrompt(DeleteAccountSettingActivity.this,
                executor, new BiometricPrompt.AuthenticationCallback() {
            // Errors such as cancellation only get the default handling, so the ineligible dialog
            // stays as it was.
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                // The isShowing guard skips dismiss when the dialog was already closed, for
                // example by Back, before authentication finished.
                if (ineligibleDialog.isShowing()) {
                    ineligibleDialog.dismiss();
                }
                deleteAccountSettingPresenter.openSamsungCardCardManagement();
                super.onAuthenticationSucceeded(result);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Timber.e("Fingerprint Failed ");
            }
        });

        emailUser = findViewById(R.id.delete_account_user_email);
        emailUser.setTypeface(roboto);
        nameUser = findViewById(R.id.delete_account_user_name);
        nameUser.setTypeface(roboto);
        deleteAccountButton = findViewById(R.id.delete_account_button);
        // Requests the name and email for onLoadContent. The dialog fields used by
        // onShowLoadingDialog and onShowIneligibleDialog are assigned further down, so those
        // callbacks need them to be set before they fire.
        deleteAccountSettingPresenter.loadContent();
        generateIneligibleDialog();
        generateDeleteAccountDialog();
        // Only shows the prebuilt confirmation dialog; nothing is deleted until its Yes button is
        // pressed.
        deleteAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAccountDialog.show();
            }
        });
        loadingDialog = new SpayDialog(this, R.style.SpayBaseDialog);
        loadingDialog.setView(View.inflate(this, R.layout.loading_layout, null));
        // Not cancelable, so the user cannot dismiss the spinner; it closes only through
        // onShowLoadingDialog(false) or onShowToastMessage.
        loadingDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadContent(String name, String email) {
        nameUser.setText(name);
        // Checks the text actually shown rather than the argument, so an empty name hides the view
        // (name "" gives GONE). Nothing here sets it back to VISIBLE, so once hidden it stays
        // hidden even if a later call brings a non-empty name.
        if (nameUser.getText().length() == 0) {
            nameUser.setVisibility(View.GONE);
        }

        // Same rule as the name: an empty email hides its row, and nothing here shows it again.
        emailUser.setText(email);
        if (emailUser.getText().length() == 0) {
            emailUser.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowLoadingDialog(boolean isFetching) {
        if (isFetching) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onShowToastMessage(String message) {
        // Closes any loading spinner first, so the toast never appears while the non-cancelable
        // spinner still covers the screen.
        onShowLoadingDialog(false);
        SpayToast.show(getBaseContext(), message);
    }

    @Override
    public void onIsFoldAble(SpayFoldDeviceManager.FoldStatus isFlexEnable) {
        AnalyticsTool.recordFlexModeEvent(isFlexEnable, "screen_about");
    }

    @Override
    public void onShowIneligibleDialog(boolean isIneligible) {
        // true shows and false dismisses the prebuilt dialog; the presenter decides which applies.
        if (isIneligible) {
            ineligibleDialog.show();
        } else {
            ineligibleDialog.dismiss();
        }
    }

    /**
     * Built once and reused. The positive button leads to card management through authentication,
     * while the negative button and Back just close it.
     */
    private void generateIneligibleDialog() {
        ineligibleDialog =
                new SpayDialog(getBaseActivity(), R.style.SpayBaseDialog);
        ineligibleDialog.setTitle(R.string.title_delete_account);
        ineligibleDialog.setMessage(getBaseActivity().getString(R.string.user_deletion_ineligible_message));
        ineligibleDialog.setNegativeButton(getBaseActivity().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ineligibleDialog.dismiss();
                    }
                });
        ineligibleDialog.setPositiveButton(getBaseActivity().getString(R.string.block_card),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        KeyguardManager keyguardManager =
                                (KeyguardManager) getSystemService(androidx.appcompat.app.AppCompatActivity.KEYGUARD_SERVICE);
                        // A biometric prompt needs a secure lock screen; without one, the user is
                        // pointed to security settings instead.
                        if (keyguardManager.isDeviceSecure()) {
                            // Acts only as a guard, since biometricPrompt is assigned in onCreate
                            // before this dialog can be shown.
                            if (biometricPrompt == null) {
                                return;
                            }
                            biometricPrompt.authenticate(BiometricUtils.getPromptInfo(DeleteAccountSettingActivity.this));
                        } else {
                            showScreenLockAlertDialog();
                        }
                    }
                });
        ineligibleDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true consumes every key, so Back dismisses the dialog and all other
                // keys are ignored while it is up.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                }
                return true;
            }
        });
    }

    /**
     * Creates a new dialog on each call. Its settings button opens the system security settings
     * but does not dismiss the dialog, so the dialog is still there when the user returns.
     */
    private void showScreenLockAlertDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(DeleteAccountSettingActivity.this);
        View promptView = layoutInflater.inflate(R.layout.samsungcard_require_screen_lock, null);
        Dialog dialog = new Dialog(DeleteAccountSettingActivity.this, R.style.SamsungCardDialog);
        promptView.findViewById(R.id.settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent screenSettingsIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                startActivity(screenSettingsIntent);
            }
        });
        dialog.setContentView(promptView);
        // Window attributes are changed after setContentView and before show, so the dialog opens
        // at full width along the bottom edge.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    private void generateDeleteAccountDialog() {
        deleteAccountDialog =
                new SpayDialog(getBaseActivity(), R.style.SpayBaseDialog);
        deleteAccountDialog.setTitle(R.string.user_deletion_button);
        deleteAccountDialog.setMessage(getBaseActivity().getString(R.string.user_deletion_message));
        // Not cancelable, so an outside tap cannot close it; apart from Yes, the only ways out are
        // Cancel and Back, both handled below.
        deleteAccountDialog.setCancelable(false);
        deleteAccountDialog.setPositiveButton(getBaseActivity().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logs the choice under one event name, with click=yes here and click=no
                        // on Cancel, before asking the presenter to delete.
                        Map<String, String> map = new HashMap<>();
                        map.put("click", "yes");
                        AnalyticsTool.recordEvent("btn_delete_account", map);

                        deleteAccountSettingPresenter.deleteAccount();
                    }
                });
        deleteAccountDialog.setNegativeButton(getBaseActivity().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> map = new HashMap<>();
                        map.put("click", "no");
                        AnalyticsTool.recordEvent("btn_delete_account", map);

                        dialog.dismiss();
                    }
                });
        // Back dismisses without logging a click, unlike the Cancel button, and every key is
        // consumed by returning true.
        deleteAccountDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });
    }
}
