/*
 * Shows the wallet screen: a pager of issuer cards whose last page is a placeholder, a promotion
 * carousel that advances itself every three seconds, and a menu area that setMenu rebuilds for the
 * selected card from currentIssuer. User actions go to WalletPresenter, which answers through the
 * WalletFragmentViewCallback methods such as setPromotion, onTryUsingIsoDepOK and onTtsReady. NFC
 * tags read while the fragment is resumed go to the presenter, and a read balance is shown on the
 * third card and can be spoken with TextToSpeech. Views and the presenter are built in
 * onCreateView, receivers live from onStart to onStop, NFC reading from onResume to onPause, and
 * the speech engine until onDestroy.
 */
package com.dorbetec.rajaampat.view.activity.mainActivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricPrompt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.AnalyticsTool;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.common.DeviceUtil;
import com.dorbetec.rajaampat.common.GoogleAnalyticsEvent;
import com.dorbetec.rajaampat.common.GoogleAnalyticsTools;
import com.dorbetec.rajaampat.common.IssuerCode;
import com.dorbetec.rajaampat.common.SpayNfcAdapter;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.model.viewcallback.WalletFragmentViewCallback;
import com.dorbetec.rajaampat.model.viewmodel.CscbankViewModel;
import com.dorbetec.rajaampat.model.viewmodel.PromotionVM;
import com.dorbetec.rajaampat.presenter.WalletPresenter;
import com.dorbetec.rajaampat.presenter.WalletPresenterImpl;
import com.dorbetec.rajaampat.utility.flag.FlagBank;
import com.dorbetec.rajaampat.utility.fold.SpayFoldDeviceManager;
import com.dorbetec.rajaampat.view.adapter.WalletPromotionPagerAdapter2;
import com.dorbetec.rajaampat.view.commons.BiometricUtils;
import com.dorbetec.rajaampat.view.commons.SpayTextView;
import com.dorbetec.rajaampat.view.commons.SpayToast;
import com.dorbetec.rajaampat.view.commons.dialog.SpayDialog;
import com.dorbetec.rajaampat.view.fragment.BaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;

import timber.log.Timber;

public class WalletFragment extends BaseFragment implements WalletFragmentViewCallback {

    /**
     * Argument key for a deep-link string. onCreateView copies the value into deeplinkString, and
     * the card pager's first post clears it again unless the hint dialog is shown instead.
     */
    public static final String OPEN_DEEPLINK_STRING = "OPEN_DEEPLINK_STRING";

    /**
     * Key read both from the fragment arguments and from the host activity's intent. onStart
     * removes the intent extra after use, so the jump to the first card happens only once per
     * intent.
     */
    public static final String CHECK_SAMSUNG_CARD_STATUS = "CHECK_SAMSUNG_CARD_STATUS";
    private static final String idnId = "id-ID-language"; // language

    private static final String idnFemale1 = "id-id-x-dfz#female_1-local";
    private static final String idnFemale2 = "id-id-x-dfz#female_2-local";
    private static final String idnFemale3 = "id-id-x-dfz#female_3-local";

    private static final String idnMale1 = "id-id-x-dfz#male_1-local";
    private static final String idnMale2 = "id-id-x-dfz#male_2-local";
    private static final String idnMale3 = "id-id-x-dfz#male_3-local";

    private static final String idnDfzLocal = "id-id-x-dfz-local";
    private static final String idnDfzNet = "id-id-x-dfz-network";

    private static final String idnIdeLocal = "id-id-x-ide-local";
    private static final String idnIdeNet = "id-id-x-ide-network";

    private static final String idnIddNet = "id-id-x-idd-network";
    private static final String idnIddLocal = "id-id-x-idd-local";

    private static final String idnIdcLocal = "id-id-x-idc-local";
    private static final String idnIdcNet = "id-id-x-idc-network";

    /**
     * Argument key for the issuer number to start on. When arguments exist but lack this key,
     * getInt returns its default 0 and currentIssuer becomes 0.
     */
    public static final String ISSUER_CODE = "ISSUER_CODE";
    /**
     * Inflated once and kept across onCreateView calls, so the pager, the menus and their
     * listeners survive a view re-creation for as long as this instance lives.
     */
    private View viewRoot;
    /**
     * Second layout, inflated with no parent and only on the first onCreateView; its inner WebView
     * is kept in the field below.
     */
    private View webView;
    private SpayDialog loadingDialog;
    /**
     * Both handlers are created in onCreateView on the thread that runs it. refreshStatus posts
     * runnableRefreshStatus to the first one, and that runnable clears its own pending posts.
     */
    private Handler handlerRefreshStatus;
    private Handler handlerRefreshDialog;

    private WebView samsungCardWebview;
    private LayoutInflater layoutInflater;
    /**
     * True while a timer is scheduled; setTimer checks it so a second call with true does not
     * start a second auto-slide timer next to the first.
     */
    private boolean isTimer = false;

    private ImageView cscbankLeftButton, ttsSwitchButton;

    /**
     * Set to 1 when a user drag on the promotion pager stopped the auto-slide, so the next
     * non-dragging scroll state restarts it once and sets this back to 0.
     */
    private int flagTimer = 0;

    /**
     * Set when card set-up had to send the user to sign in first. runnableRefreshStatus restarts
     * set-up after the status refresh if registration is still "noneFilled", and clears the flag
     * either way.
     */
    private boolean isSamsungCardBoardingDiscontinue = false;
    /**
     * Copied from the status-check argument in onCreateView; onStart then scrolls the pager to the
     * first card.
     */
    private boolean isOpenSamsungCard = false;

    private SpayTextView danaText;
    SpayTextView indicator;
    private SpayTextView setupBodyText;
    private SpayTextView setupBodyTitleText;
    /**
     * Built in onCreateView with the main-thread executor; on success it routes by the stored
     * registration status the same way as biometricResultLauncher.
     */
    private BiometricPrompt biometricPrompt;
    /**
     * Shown by the card set-up path once the device has a secure lock; its success handler routes
     * by registration status to one of the three loaders.
     */
    private BiometricPrompt registrationBiometricPrompt;
    private Executor executor;

    /**
     * Default listener given to the set-up button in initMainMenu. It only writes a debug log, and
     * every case of setMenu replaces it with null, case 3 through cscbankMenu.
     */
    private View.OnClickListener menuButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Timber.d("kiro - onClick: GENERAL LISTENER, PLEASE DONT USE THIS");
        }
    };

    private WalletPresenter walletPresenter;

    /**
     * Built in initViewpager with the card-tap listener declared further down, so tapping a card
     * view starts card set-up. It also receives fold changes and the action codes sent by
     * actionForCscbank and actionForDana.
     */
    private IssuerCardPagerAdapter2 cardPagerAdapter;
    private WalletPromotionPagerAdapter2 walletPromotionPagerAdapter;
    /**
     * 1-based issuer of the selected card page, or -1 for the placeholder page; page position p
     * maps to issuer p + 1. setMenu, checkNewPromotion and the saved state all read it.
     */
    private int currentIssuer;
    /**
     * Set true in the first post on the card pager, which runs once the pager is attached.
     */
    private boolean isViewPagerRendered;
    //commons
    private View cscbankMainMenuRoot;
    private View cscbankSubMenuRoot;
    //viewpager
    private ViewPager2 promotionPager;
    private View promotionPagerEmpty;
    FrameLayout adsIndicatorLayout;
    private ViewPager2 viewPagerCard;
    //main menu
    private ConstraintLayout walletMainMenu;
    private ConstraintLayout setupEnabled;
    private ConstraintLayout setupDisabled;
    private ConstraintLayout danaButton;
    private ConstraintLayout danaMenu;
    private ConstraintLayout danaTopup;
    private ConstraintLayout danaHistory;
    private ConstraintLayout setupSamsungCard;
    private FrameLayout setupButton;
    //other
    private View menuBlocker;
    /**
     * Bundle key for currentIssuer; onViewStateRestored treats a stored 0 as nothing saved.
     */
    private static final String CURRENT_ISSUER = "current_issuer";

    /**
     * Registered as a field initializer, which meets the rule that activity-result launchers are
     * registered before the fragment is created. On RESULT_OK it routes by stored status:
     * "activated" opens card management, "noneFilled" with no saved data opens the registration
     * page, and any other status, or "noneFilled" with saved data, opens the status page. Other
     * result codes do nothing.
     */
    private ActivityResultLauncher<Intent> biometricResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                // Here, no request code
                if (Preferences.getSamsungCardRegistrationStatus().equals("activated"))
                    loadCardManagement();
                else if (Preferences.getSamsungCardRegistrationStatus().equals("noneFilled") && Preferences.getSamsungCardSavedData().isEmpty())
                    loadSamsungCardRegistrationPage();
                else
                    loadSamsungCardRegistrationStatusPage();
            }
        }
    });

    /**
     * On RESULT_OK this goes straight to the presenter's registration screen, without the loading
     * overlay and status check that the registration-page loader adds; other result codes are
     * ignored.
     */
    private ActivityResultLauncher<Intent> registrationBiometricResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                walletPresenter.openSamsungCardRegistration();
            }
        }
    });

    private SpayDialog walletFragmentDialog;
    private Runnable runnableRefreshStatus;
    private Runnable runnableRefreshDialog;
    /**
     * Promotion page to return to. It is saved in onVisibilityGone and before setPromotion swaps
     * adapters, and reset to 0 there when it no longer fits the new list.
     */
    private int promoPosition = 0;

    public static WalletFragment newInstance() {
        return new WalletFragment();
    }

    /**
     * One-shot flags from the arguments, acted on in the card pager's first post; the hint flag
     * comes from preferences instead of the arguments.
     */
    private boolean isOpenBankCard;
    private boolean isOpenDanaCard;
    private boolean isOpenHintCardOnBoarding;
    /**
     * Starts empty rather than null; set from the arguments or by onActivityResult, and cleared in
     * the card pager's first post when the hint dialog is not shown.
     */
    private String deeplinkString = "";

    //region NFC READING
    private Tag mTag;
    //endregion

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Highlights the wallet item in the host's bottom menu; with no activity attached the step
        // is skipped.
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) return;
        activity.changeBottomMenuIcon(R.id.menu_wallet);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only this action cancels the notification with id 0; any other intent just goes to the
        // base class.
        if ("ACTION_CANCEL_SAMSUNG_CARD".equals(intent.getAction())) {
            NotificationManager notificationManager = (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for showScreenLockAlertDialog, which inflates its dialog later with this inflater.
        this.layoutInflater = inflater;
        // Handlers made with the no-argument constructor use the current thread's looper, here the
        // main thread that runs fragment callbacks, so the posted runnables may touch views.
        handlerRefreshStatus = new Handler();
        handlerRefreshDialog = new Handler();
        runnableRefreshStatus = new Runnable() {
            @Override
            public void run() {
                // Hides the loading overlay that loadCardManagement and the two registration
                // loaders show before they ask for a status check.
                View view = viewRoot.findViewById(R.id.samsung_card_loading);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                if (getActivity() != null) {
                    Boolean tes = false;
                    // Menus are refreshed only while a WalletFragment is among the activity's
                    // fragments; otherwise the runnable stops after hiding the overlay.
                    for (Fragment fragment : getActivity().getSupportFragmentManager().getFragments()) {
                        if (fragment instanceof WalletFragment) {
                            tes = true;
                        }
                    }

                    if (tes) {
                        setMenu(currentIssuer);

                        // Once registration has left "noneFilled", the first card shows neither
                        // set-up text, title included.
                        if (!Preferences.getSamsungCardRegistrationStatus().equals("noneFilled") && currentIssuer == 1) {
                            setupBodyText.setVisibility(View.GONE);
                            setupBodyTitleText.setVisibility(View.GONE);
                        }

                        // Drops any other pending posts of this runnable, so several refreshStatus
                        // calls in a row update the menus once.
                        handlerRefreshStatus.removeCallbacksAndMessages(null);

                        if (isSamsungCardBoardingDiscontinue) {

                            if (Preferences.getSamsungCardRegistrationStatus().equals("noneFilled")) {
                                setupSamsungCard();
                            }

                            isSamsungCardBoardingDiscontinue = false;
                        }
                    }
                }
            }
        };
        // Asks the host's main presenter for a card status check each time the view is created,
        // including when viewRoot is reused.
        if (getBaseActivity() != null) {
            ((MainActivity) getBaseActivity()).getMainPresenter().checkSamsungCardBriCardStatus(false);
        }
        // setMenu(1) needs both the menu views found by initMenu and cardPagerAdapter from
        // initViewpager, so it comes after them; all three run only for the first inflation.
        if (viewRoot == null) {
            viewRoot = inflater.inflate(R.layout.fragment_wallet_aspect_ratio, container, false);
            initViewpager(viewRoot);
            initMenu(viewRoot);
            setMenu(1);
        }

        if (webView == null) {
            webView = inflater.inflate(R.layout.fragment_samsung_card_webview, null);
            samsungCardWebview = webView.findViewById(R.id.samsung_card_webview);
        }

        if (getActivity() instanceof MainActivity) {
            // Hands this layout's toolbar, with an empty title, to the host activity.
            Toolbar toolbar = viewRoot.findViewById(R.id.toolbar);
            toolbar.setTitle("");
            ((MainActivity) getActivity()).setToolbar(toolbar);
        }

        // A new presenter is built on every onCreateView, even when viewRoot is reused from
        // before.
        walletPresenter = Factory.build().presenter(this, WalletPresenterImpl.class);

        // Non-cancelable spinner dialog used by showLoadingProgress and hidden by onShowDialog
        // before a message dialog.
        loadingDialog = new SpayDialog(getContext(), R.style.SpayBaseDialog);
        loadingDialog.setView(View.inflate(getContext(), R.layout.loading_layout, null));
        loadingDialog.setCancelable(false);

        // Defaults to the first card; when arguments exist the value comes from ISSUER_CODE
        // instead.
        currentIssuer = 1;
        if (getArguments() != null) {
            currentIssuer = getArguments().getInt(ISSUER_CODE, 0);

            mTag = getArguments().getParcelable("nfc_intent_filter_data");
            isOpenBankCard = getArguments().getBoolean("e_money_intent_open", false);
            isOpenDanaCard = getArguments().getBoolean("dana_intent_open", false);
            deeplinkString = getArguments().getString(OPEN_DEEPLINK_STRING, "");

            isOpenSamsungCard = getArguments().getBoolean(CHECK_SAMSUNG_CARD_STATUS, false);

            // Clears the arguments so these one-shot values are not applied again on a later
            // onCreateView.
            setArguments(null);
        }

        // True until the hint dialog has been dismissed once; see openHintCardOnBoarding.
        isOpenHintCardOnBoarding = getIsDisplayHintCardOnBoarding();

        // Placeholder instance so onShowDialog's isShowing check has something to test;
        // onShowDialog replaces it with each dialog it builds.
        walletFragmentDialog = new SpayDialog(getContext(), R.style.SpayBaseDialog);

        FragmentActivity fragmentActivity = getActivity();

        if (fragmentActivity != null) {
            // Main-thread executor, so the authentication callbacks below run on the UI thread and
            // may show pages and touch views.
            executor = ContextCompat.getMainExecutor(fragmentActivity);
            biometricPrompt = new BiometricPrompt(fragmentActivity, executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                }

                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                    // Same three-way routing on the stored registration status as
                    // biometricResultLauncher.
                    if (Preferences.getSamsungCardRegistrationStatus().equals("activated"))
                        loadCardManagement();
                    else if (Preferences.getSamsungCardRegistrationStatus().equals("noneFilled") && Preferences.getSamsungCardSavedData().isEmpty()) {
                        loadSamsungCardRegistrationPage();
                    } else {
                        loadSamsungCardRegistrationStatusPage();
                    }
                    super.onAuthenticationSucceeded(result);
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    Timber.e("Fingerprint Failed ");
                }
            });
            registrationBiometricPrompt = new BiometricPrompt(fragmentActivity, executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                }

                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                    // Reached after the biometric check started by card set-up; routes to
                    // management, registration or status page just like the other prompt.
                    if (Preferences.getSamsungCardRegistrationStatus().equals("activated"))
                        loadCardManagement();
                    else if (Preferences.getSamsungCardRegistrationStatus().equals("noneFilled") && Preferences.getSamsungCardSavedData().isEmpty())
                        loadSamsungCardRegistrationPage();
                    else
                        loadSamsungCardRegistrationStatusPage();
                    super.onAuthenticationSucceeded(result);
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    Timber.e("Fingerprint Failed ");
                }
            });
        }

        return viewRoot;
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // Saves the selected issuer so a re-created view can restore it; -1 for the placeholder
        // page is saved and restored too.
        outstate.putInt(CURRENT_ISSUER, currentIssuer);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstance) {
        super.onViewStateRestored(savedInstance);
        if (savedInstance != null) {
            // 0 means nothing was saved, so the current value is kept.
            int get = savedInstance.getInt(CURRENT_ISSUER, 0);
            if (get != 0) {
                currentIssuer = get;
            }
            Log.d("NARA", "onRestoreInstanceState: ");
        }
    }

    @Override
    public void onShowNoNetworkMessage() {
        // Needs the host activity; when the fragment is detached the message is dropped.
        if (getBaseActivity() == null) return;
        ((MainActivity) getBaseActivity()).onShowErrorSnackbar();
    }

    @Override
    public void onShowMessage(String message) {
        // Toasts are suppressed while the host's error snackbar is visible, so the two never show
        // at once; every overload below repeats this check.
        if (getBaseActivity() != null && !((MainActivity) getBaseActivity()).isSnackbarErrorShown()) {
            SpayToast.show(getContext(), message);
        }
    }

    @Override
    public void onShowMessage(int id) {
        if (getBaseActivity() != null && !((MainActivity) getBaseActivity()).isSnackbarErrorShown()) {
            SpayToast.show(getContext(), getString(id));
        }
    }

    @Override
    public void onShowMessage(int id, String data) {
        if (getBaseActivity() != null && !((MainActivity) getBaseActivity()).isSnackbarErrorShown()) {
            SpayToast.show(getContext(), getString(id, data));
        }
    }

    @Override
    public void onShowMessage(int id, int data) {
        if (getBaseActivity() != null && !((MainActivity) getBaseActivity()).isSnackbarErrorShown()) {
            SpayToast.show(getContext(), getString(id, data));
        }
    }


    @Override
    public void onShowDialog(int flag) {

        // A dialog is built only when none is on screen, so calls while one is visible are
        // ignored. The loading spinner is hidden first so it does not stay up under the message.
        if (walletFragmentDialog != null && !walletFragmentDialog.isShowing()) {
            showLoadingProgress(false);

            switch (flag) {
                case FlagBank.DIALOG_ON_INVALID_QR_CODE:
                    // Returns without a dialog when detached, since the builder needs a context.
                    if (getContext() == null) return;
                    walletFragmentDialog = new SpayDialog.Builder(getContext())
                            .setMessage(R.string.invalid_qr_code_message)
                            .setTitle(R.string.invalid_qr_code_title)
                            .setPositiveButton(getText(R.string.OK), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    break;

                // Any other flag only logs an error and shows nothing.
                default:
                    Timber.e("ERROR DIALOG FLAG");
            }
        }
    }

    @Override
    public void onBackButton() {
        onShowDialog(FlagBank.DIALOG_ON_BACK_BUTTON_WARNING);
    }

    @Override
    public void openSamsungAccountSignIn() {
        // Sign-in is delegated to MainActivity; under any other host this does nothing.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onTrySignInSamsungAccount();
        }
    }

    @Override
    public void setSpeakOn() {
        // ttsSwitchButton is looked up only on devices with NFC (see initMenu), hence the null
        // check here and in setSpeakOff.
        if (ttsSwitchButton != null) {
            ttsSwitchButton.setImageResource(R.drawable.ic_sounds_on);
        }
    }

    @Override
    public void setSpeakOff() {
        if (ttsSwitchButton != null) {
            ttsSwitchButton.setImageResource(R.drawable.ic_sounds_off);
        }
    }

    @Override
    public void showForceUpdateDialog() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onShowForcedUpdateDialog();
        }
    }

    @Override
    public void showErrorUpdateSnackbar() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onShowErrorSnackbar();
        }
    }

    @Override
    public void onFoldStatusReceived(SpayFoldDeviceManager.FoldStatus status) {
        // Forwards fold changes to the card adapter once initViewpager has created it.
        if (cardPagerAdapter != null) {
            cardPagerAdapter.foldStatusChanged(status);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult requestCode : " + requestCode + ", resultCode : " + resultCode);

        // Result code 10001 carries text decoded from an image in the CONTENT_QR_CODE extra; any
        // other result goes through the ZXing parser, which returns null for requests it did not
        // start.
        if (resultCode == 10001) {
            String decodeData = data.getStringExtra("CONTENT_QR_CODE");

            if (!TextUtils.isEmpty(decodeData)) {
                Commons.logApplication("WalletFragment decodeFromImage OK");
                // Either path stores the text as the pending deep link and leaves the old value
                // untouched when decoding fails.
                deeplinkString = decodeData;
            } else {
                Commons.logError("WalletFragment decodeFromImage DECODE IMAGE2TEXT NULL");
            }
        } else {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (result != null && result.getContents() != null) {
                Commons.logApplication("WalletFragment SCAN_RESULT OK");
                deeplinkString = result.getContents();
            } else {
                Commons.logError("WalletFragment SCAN_RESULT FAILED");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoadingProgress(boolean isShow) {
        // Callable only after onCreateView, which creates loadingDialog.
        if (isShow) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    private boolean getIsDisplayHintCardOnBoarding() {
        // Negates the stored flag, so the hint shows until it has been marked as shown.
        return !Preferences.getHintCardOnBoardingHadBeenShown();
    }

    private void actionForCscbank(int actionID, int data) {
        // Action codes go to the card adapter; before initViewpager the call is a no-op.
        if (cardPagerAdapter == null) return;
        cardPagerAdapter.actionForCscbankCardView(actionID, data);
    }

    private void actionForCscbank(CscbankViewModel vm) {
        if (getActivity() != null) {
            // Runs on the UI thread whichever thread delivers the read result. Page 2 is the third
            // card, issuer 3, whose menu setMenu case 3 shows.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewPagerCard.setCurrentItem(2);
                    if (cardPagerAdapter != null) {
                        cardPagerAdapter.actionForCscbankCardView(vm);
                    } else {
                        Timber.d("kiro: cardPagerAdapter is null");
                    }

                    // The balance is spoken only when the preference is exactly "speak_out_on";
                    // speakOut keeps the text for later if the engine is not ready yet.
                    if (TextUtils.equals("speak_out_on", Preferences.getSpeakOut())) {
                        speakOut(vm.lastBalanceTts);
                    } else {
                        Timber.d("kiro: speak out %s", Preferences.getSpeakOut());
                    }
                }
            });
        }
    }

    // timer
    private class SliderTimer extends TimerTask {
        /**
         * Called on the Timer's background thread every three seconds; it hops to the UI thread to
         * advance the promotion pager and wraps from the last page to the first. With 4 pages the
         * order is 0, 1, 2, 3, 0.
         */
        @Override
        public void run() {
            // Skips the tick once detached, when getActivity returns null.
            if (getActivity() == null) return;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (walletPromotionPagerAdapter == null) return;
                    if (promotionPager.getCurrentItem() + 1 < walletPromotionPagerAdapter.getItemCount()) {
                        promotionPager.setCurrentItem(promotionPager.getCurrentItem() + 1);
                    } else {
                        promotionPager.setCurrentItem(0);
                    }
                }
            });
        }
    }

    /**
     * Current auto-slide timer. A cancelled Timer cannot be scheduled again, so setTimer(true)
     * always creates a new one.
     */
    private Timer timer;

    private void setTimer(boolean withTimer) {
        if (withTimer) {
            if (!isTimer) {
                isTimer = true;
                timer = new Timer();
                // First tick after 3000 ms, then every 3000 ms; fixed-rate scheduling runs late
                // ticks in quick succession to catch up.
                timer.scheduleAtFixedRate(new SliderTimer(), 3 * 1000, 3 * 1000);
            }
        } else {
            // Clears the flag even when no timer exists, so the next setTimer(true) always starts
            // one.
            isTimer = false;
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    private void initMenu(View view) {
        initMainMenu(view);
        initSubMenu(view);
        // The NFC-card menu is wired only on devices with NFC hardware. On others
        // cscbankMainMenuRoot, cscbankLeftButton and ttsSwitchButton stay null, which is why their
        // users check isDeviceHasNfc or null first.
        if (Commons.isDeviceHasNfc()) {
            initCscbankMainMenu(view);
            initNfcSpeakMenu(view);
        }
        menuBlocker = view.findViewById(R.id.wallet_menu_click_blocker);
        // Starts with the blocker hidden so the menus take taps.
        setMenuBlocker(false);
    }

    private void initCscbankMainMenu(View view) {
        cscbankMainMenuRoot = view.findViewById(R.id.cscbank_menumain_button_root);
        // Hidden and without listeners until cscbankMenu shows it for issuer 3.
        cscbankMainMenuRoot.setVisibility(View.GONE);
        cscbankLeftButton = view.findViewById(R.id.cscbank_menumain_left_button);
        cscbankLeftButton.setOnClickListener(null);
    }

    private void initNfcSpeakMenu(View view) {
        ttsSwitchButton = view.findViewById(R.id.cscbank_menumain_right_button);
        ttsSwitchButton.setOnClickListener(null);
    }

    private void initMainMenu(View view) {
        walletMainMenu = view.findViewById(R.id.wallet_constraint_menumain);

        setupButton = view.findViewById(R.id.button_setup_bg);
        setupButton.setOnClickListener(menuButtonListener);

        setupEnabled = view.findViewById(R.id.setup_enable);
        SpayTextView setupText = setupEnabled.findViewById(R.id.wallet_setup_text);
        // Both set-up buttons carry the same label; setMenu decides which, if any, is shown.
        setupText.setText(R.string.wallet_card_setup_button, Commons.fontSamsungOne400());

        setupDisabled = view.findViewById(R.id.setup_disabled);
        setupSamsungCard = view.findViewById(R.id.setup_samsung_card);

        danaButton = view.findViewById(R.id.setup_dana);
        danaText = view.findViewById(R.id.wallet_setup_text_dana);

        SpayTextView setupDisabledText = setupDisabled.findViewById(R.id.wallet_setup_text_disabled);
        setupDisabledText.setText(R.string.wallet_card_setup_button, Commons.fontSamsungOne400());
    }

    private void initSubMenu(View view) {
        setupBodyText = view.findViewById(R.id.wallet_setup_body_text);
        setupBodyTitleText = view.findViewById(R.id.wallet_setup_body_title);
        // Starts as a single space and hidden; setMenu fills and shows it for each card.
        setupBodyText.setText(" ", Commons.fontSamsungOne400());
        setupBodyText.setVisibility(View.GONE);

        danaMenu = view.findViewById(R.id.dana_menu);
        danaTopup = view.findViewById(R.id.dana_topup);
        danaHistory = view.findViewById(R.id.dana_history);
    }

    private void initViewpager(View view) {

        // Reads from viewRoot rather than the view parameter; both are the same object when called
        // from onCreateView.
        promotionPager = viewRoot.findViewById(R.id.ads_pager);
        promotionPagerEmpty = viewRoot.findViewById(R.id.ads_pager_empty);
        promotionPagerEmpty.setVisibility(View.GONE);

        indicator = viewRoot.findViewById(R.id.ads_indicator);

        adsIndicatorLayout = viewRoot.findViewById(R.id.layout_ads_indicator);

        cardPagerAdapter = new IssuerCardPagerAdapter2(getContext(), samsungCardListener);
        viewPagerCard = viewRoot.findViewById(R.id.issuer_card_pager);
        viewPagerCard.setAdapter(cardPagerAdapter);

        viewPagerCard.registerOnPageChangeCallback(viewPagerCardOnPageChangeCallback);
        // Keeps every issuer page plus the placeholder page alive offscreen, so card views are not
        // rebuilt while swiping; with 3 issuers the limit is 4.
        viewPagerCard.setOffscreenPageLimit(IssuerCode.getTotalIssuer() + 1);

        // Runs after the pager is attached and applies the one-shot opens from the arguments. Each
        // open posts its own page change and posts run in order, so when several flags are set the
        // last one posted decides the page.
        viewPagerCard.post(new Runnable() {
            @Override
            public void run() {
                isViewPagerRendered = true;
                if (mTag != null) {
                    openIssuerSetup(3);
                }
                if (isOpenBankCard) {
                    openBankCard();
                }
                if (isOpenDanaCard) {
                    openDanaCard();
                }
                // The hint dialog takes priority; only when it is not shown is a pending deep link
                // consumed, here by logging and clearing it.
                if (isOpenHintCardOnBoarding) {
                    openHintCardOnBoarding();
                } else if (!deeplinkString.isEmpty()) {
                    Timber.d("kiro: viewPagerCard.post");
                    deeplinkString = "";
                }
            }
        });
    }

    private void openHintCardOnBoarding() {
        // Returns with no dialog when detached.
        if (getContext() == null) return;
        SpayDialog qaSetIndicator = new SpayDialog(getContext());
        qaSetIndicator.setView(View.inflate(getContext(), R.layout.dialog_hint_card_on_boarding, null));
        loadingDialog.setCancelable(false);
        qaSetIndicator.show();

        // Either button dismisses the dialog and records its own analytics event; the first also
        // opens the quick-setting screen.
        qaSetIndicator.findViewById(R.id.cl_set_quick_action).setOnClickListener(view -> {
            walletPresenter.openQuickSettingScreen();
            qaSetIndicator.dismiss();
            AnalyticsTool.recordEvent("btn_ob_quick_access", true);
        });

        qaSetIndicator.findViewById(R.id.tv_skip).setOnClickListener(view -> {
            qaSetIndicator.dismiss();
            AnalyticsTool.recordEvent("btn_ob_skip", true);
        });

        // Marking it shown on dismiss covers both buttons and any other way the dialog closes, so
        // later views skip it.
        qaSetIndicator.setOnDismissListener(dialog -> Preferences.setHintCardOnBoardingHadBeenShown(true));
        ImageView qaSetIndicatorAnimation = qaSetIndicator.findViewById(R.id.qa_set_animation);
        AnimationDrawable drawable = (AnimationDrawable) qaSetIndicatorAnimation.getDrawable();
        // Calling stop() before start() restarts the frame animation from its first frame.
        drawable.stop();
        drawable.start();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Installs the page transformer after the first layout, when the pager's measured width is
        // known; the listener removes itself so this runs once, and existing pages are invalidated
        // so they redraw.
        viewPagerCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPagerCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                calculatePage();
                for (int i = 0; i < viewPagerCard.getChildCount(); i++) {
                    viewPagerCard.getChildAt(i).invalidate();
                }
            }

            // Keeps the selected card at full size and shrinks its neighbours to 0.8 while sliding
            // them toward the centre. propTranslate starts at half the pager width and shrinks
            // when the gap beside a card is narrower than 0.8 of the card width.
            private final ViewPager2.PageTransformer transformer = new ViewPager2.PageTransformer() {
                @Override
                public void transformPage(@NonNull View page, float position) {
                    int parentWidth = viewPagerCard.getMeasuredWidth();
                    Context baseContext = getBaseContext();
                    if (baseContext == null) return;
                    int cardWidth;
                    if (Preferences.getFoldScreenStatus().isFoldingScreen()) {
                        cardWidth = baseContext.getResources().getDimensionPixelOffset(R.dimen.issuer_card_width_small);
                    } else {
                        cardWidth = baseContext.getResources().getDimensionPixelOffset(R.dimen.issuer_card_width);
                    }

                    // Example: a 1080 px pager and an 800 px card give spacing 280 and target 640;
                    // since 280 < 640, notMoveEdge = 640 - 140 = 500 and propTranslate = 540 - 250
                    // = 290. At position 1 the page moves -290 px at scale 0.8; at position 0.1 it
                    // moves -29 px at scale 0.9.
                    int spacing = parentWidth - cardWidth;
                    float propTranslate = parentWidth / 2f;
                    float targetTranslate = cardWidth * 0.8f;

                    if (spacing < targetTranslate) {
                        double notMoveEdge = targetTranslate - spacing * 0.5;
                        propTranslate = (float) (propTranslate - notMoveEdge / 2);
                    }

                    float translate = position * -propTranslate;

                    // Pages more than one slot away keep the minimum scale and get the opposite
                    // sign; at position 2 in the example translate is -580 and the page is set to
                    // +580.
                    if (position < -1 || position > 1) {
                        page.setScaleY(0.8f);
                        page.setScaleX(0.8f);
                        page.setTranslationX(-translate);
                    } else {
                        // Scale falls linearly with distance and reaches its 0.8 floor at a
                        // distance of 0.2.
                        float scale = Math.max(0.8f, 1f - Math.abs(position));
                        page.setScaleX(scale);
                        page.setScaleY(scale);
                        page.setTranslationX(translate);
                    }
                }
            };

            private void calculatePage() {
                // Skips the transformer once detached, since the transformer reads dimensions
                // through a context.
                if (getActivity() == null) return;
                viewPagerCard.setPageTransformer(transformer);
            }
        });

        // The promotion page callback is registered only after the first layout; the listener then
        // removes itself so it is registered once.
        promotionPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                promotionPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                promotionPager.registerOnPageChangeCallback(onPageChangeCallback);
                for (int i = 0; i < promotionPager.getChildCount(); i++) {
                    promotionPager.getChildAt(i).invalidate();
                }
            }

            private ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }


                @Override
                public void onPageSelected(int position) {
                    // Each page change rewrites the "n/total" label.
                    setIndicator();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // A user drag pauses the auto-slide, and the next non-dragging state restarts
                    // it once. Example: dragging then settling restarts the timer; the idle state
                    // that follows does nothing because flagTimer is back to 0.
                    if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                        setTimer(false);
                        flagTimer = 1;
                    } else {
                        if (flagTimer == 1) {
                            setTimer(true);
                            flagTimer = 0;
                        }
                    }
                }
            };
        });

    }

    /**
     * Maps card pages to issuers: with getTotalIssuer() returning 3, positions 0, 1 and 2 give
     * issuers 1, 2 and 3, and position 3, the placeholder, gives -1.
     */
    private final ViewPager2.OnPageChangeCallback viewPagerCardOnPageChangeCallback = new ViewPager2.OnPageChangeCallback() {

        @Override
        public void onPageSelected(int position) {

            Timber.d("kiro: position %d", position);
            Timber.d("kiro: total issuer %d", IssuerCode.getTotalIssuer());
            if (IssuerCode.getTotalIssuer() == position) {
                currentIssuer = -1;
            } else {
                // Only real cards clear the menu blocker; the placeholder page leaves it as it is.
                setMenuBlocker(false);
                currentIssuer = position + 1;
            }
            walletPresenter.onPageSelected(position);
            Commons.logApplication("WalletFragment cardPager Selected " + position);
            setMenu(currentIssuer);
            // Selecting the first card also asks the host for a fresh card status.
            if (currentIssuer == 1) {
                if (getBaseActivity() != null) {
                    ((MainActivity) getBaseActivity()).getMainPresenter().checkSamsungCardBriCardStatus(false);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Dragging asks the presenter to block the menus and idle asks to unblock them;
            // settling leaves them unchanged, so menus stay blocked until the pager stops.
            switch (state) {
                case ViewPager2.SCROLL_STATE_DRAGGING: {
                    walletPresenter.onMenuBlockerSet(true);
                    break;
                }
                case ViewPager2.SCROLL_STATE_IDLE: {
                    walletPresenter.onMenuBlockerSet(false);
                    break;
                }
            }
        }
    };



    /**
     * Rebuilds the menu under the cards for an issuer code; each case sets the visibility and
     * listeners of the views it uses so the previous card's state is replaced. Values other than
     * 1, 2, 3 and -1, such as 0, leave the menus as they are.
     */
    private void setMenu(int menu) {

        Commons.logApplication("WalletFragment setMenu " + menu);

        switch (menu) {
            case 1: {
                // Issuer 1 hides the NFC-card menu and the other issuers' buttons; the
                // registration button and its body text appear only while registration status is
                // "noneFilled".
                cscbankMenuGone();
                walletMainMenu.setVisibility(View.VISIBLE);
                setupDisabled.setVisibility(View.GONE);
                setupButton.setOnClickListener(null);
                setupEnabled.setVisibility(View.GONE);
                setupBodyTitleText.setVisibility(View.GONE);
                danaMenu.setVisibility(View.GONE);

                danaButton.setVisibility(View.GONE);
                danaButton.setOnClickListener(null);

                if (Preferences.getSamsungCardRegistrationStatus().equals("noneFilled")) {
                    setupBodyText.setVisibility(View.VISIBLE);
                    setupBodyText.setText(R.string.wallet_card_samsungcard_body, Commons.fontSamsungOne400());
                    setupSamsungCard.setVisibility(View.VISIBLE);
                    // This listener drops repeated taps with isSpamming before starting set-up.
                    setupSamsungCard.setOnClickListener(samsungCardRegistrationListener);
                } else {
                    setupBodyText.setVisibility(View.GONE);
                    setupSamsungCard.setVisibility(View.GONE);
                    setupSamsungCard.setOnClickListener(null);
                }
            }
            break;
            // Issuer 3 shows the NFC-card menu through cscbankMenu, which on NFC devices also
            // shows the body text and hides the set-up buttons.
            case 3: {
                walletMainMenu.setVisibility(View.VISIBLE);
                setupDisabled.setVisibility(View.GONE);
                setupBodyTitleText.setVisibility(View.GONE);
                setupSamsungCard.setVisibility(View.GONE);
                setupSamsungCard.setOnClickListener(null);
                danaMenu.setVisibility(View.GONE);

                danaButton.setVisibility(View.GONE);
                danaButton.setOnClickListener(null);

                cscbankMenu();
            }
            break;
            // Issuer 2 with an empty stored public id gets the binding listener and the intro
            // text; otherwise the button gets the QR listener, the body text hides and the top-up
            // and history menu shows.
            case 2: {
                cscbankMenuGone();
                walletMainMenu.setVisibility(View.VISIBLE);
                setupDisabled.setVisibility(View.GONE);
                setupButton.setOnClickListener(null);
                setupEnabled.setVisibility(View.GONE);
                setupBodyTitleText.setVisibility(View.GONE);
                setupBodyText.setVisibility(View.VISIBLE);
                setupSamsungCard.setVisibility(View.GONE);
                setupSamsungCard.setOnClickListener(null);

                if (Preferences.getDanaPublicId().isEmpty()) {
                    danaText.setText(R.string.dana_setup_text, Commons.fontSamsungOne400());
                    danaButton.setVisibility(View.VISIBLE);
                    danaButton.setOnClickListener(bindingDanaListener());
                    setupBodyText.setText(R.string.dana_intro_message, Commons.fontSamsungOne400());
                    danaMenu.setVisibility(View.GONE);
                } else {
                    danaText.setText(R.string.dana_pay_text, Commons.fontSamsungOne400());
                    danaButton.setVisibility(View.VISIBLE);
                    danaButton.setOnClickListener(openQrDanaListener());
                    setupBodyText.setVisibility(View.GONE);
                    danaMenu.setVisibility(View.VISIBLE);

                    danaTopup.setOnClickListener(topupDanaListener());
                    danaHistory.setOnClickListener(openDanaTransactionHistoryListener());
                    // Logged each time this branch runs, that is each time issuer 2 is selected
                    // with an id stored.
                    GoogleAnalyticsTools.logEvent(requireContext(), GoogleAnalyticsEvent.DANA_CARD_SHOW);
                }
            }
            break;
            // The placeholder page hides the whole main menu and shows the title plus the
            // coming-soon body text.
            case -1: {
                cscbankMenuGone();
                walletMainMenu.setVisibility(View.GONE);
                setupSamsungCard.setVisibility(View.GONE);
                setupSamsungCard.setOnClickListener(null);
                setupDisabled.setVisibility(View.GONE);
                setupButton.setOnClickListener(null);
                setupEnabled.setVisibility(View.GONE);
                danaMenu.setVisibility(View.GONE);

                danaButton.setVisibility(View.GONE);
                danaButton.setOnClickListener(null);

                setupBodyTitleText.setVisibility(View.VISIBLE);
                setupBodyText.setVisibility(View.VISIBLE);
                setupBodyText.setText(R.string.wallet_card_comingsoon_body, Commons.fontSamsungOne400());
            }
            break;
        }

    }

    /**
     * Each listener factory here first drops repeated taps via Commons.isSpamming and shows the
     * host's error snackbar when offline, before anything reaches the presenter.
     */
    private View.OnClickListener bindingDanaListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Commons.isSpamming()) return;
                if (!DeviceUtil.isNetworkConnected(requireContext())) {
                    showErrorSnackbar();
                    return;
                }
                // Without a signed-in account the user is sent to sign in instead.
                if (Preferences.isLogInSamsungPay()) {
                    walletPresenter.bindDana();
                } else {
                    openSamsungAccountSignIn();
                }
            }
        };
    }

    private View.OnClickListener openDanaTransactionHistoryListener() {
        return v -> {
            if (Commons.isSpamming()) return;
            if (!DeviceUtil.isNetworkConnected(requireContext())) {
                showErrorSnackbar();
                return;
            }
            walletPresenter.openTransactionHistory();
        };
    }

    private View.OnClickListener topupDanaListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Commons.isSpamming()) return;
                if (!DeviceUtil.isNetworkConnected(requireContext())) {
                    showErrorSnackbar();
                    return;
                }
                // Top-up and QR pay need both a signed-in account and a stored public id; if
                // either is missing, sign-in opens, even for a user who is already signed in but
                // has no id.
                if (Preferences.isLogInSamsungPay() && !Preferences.getDanaPublicId().isEmpty()) {
                    walletPresenter.topupDana();
                } else {
                    openSamsungAccountSignIn();
                }
            }
        };
    }

    private View.OnClickListener openQrDanaListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Commons.isSpamming()) return;
                if (!DeviceUtil.isNetworkConnected(requireContext())) {
                    showErrorSnackbar();
                    return;
                }
                if (Preferences.isLogInSamsungPay() && !Preferences.getDanaPublicId().isEmpty()) {
                    walletPresenter.openQrDana();
                } else {
                    openSamsungAccountSignIn();
                }
            }
        };
    }

    private void showErrorSnackbar() {
        // The cast yields null when detached, and the snackbar is then skipped.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) return;
        mainActivity.onShowErrorSnackbar();
    }

    public void refreshStatus() {
        // Posts with no delay, so the status runnable runs on the handler's thread after the
        // current message rather than inside the caller; callable only after onCreateView creates
        // the handler and runnable.
        handlerRefreshStatus.postDelayed(runnableRefreshStatus, 0);
    }

    public void refreshDanaCard() {
        // Tells the second card's view to refresh; ignored while the adapter does not exist.
        actionForDana(FlagBank.REFRESH_CARD, 1);
    }

    /**
     * The three loaders share one pattern: show the loading overlay, request a card status check
     * from the host, then ask the presenter to open a page. runnableRefreshStatus hides the
     * overlay again.
     */
    private void loadCardManagement() {
        View view = viewRoot.findViewById(R.id.samsung_card_loading);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (getBaseActivity() != null) {
            ((MainActivity) getBaseActivity()).getMainPresenter().checkSamsungCardBriCardStatus(false);
        }

        walletPresenter.openSamsungCardCardManagement();
    }

    private void loadSamsungCardRegistrationPage() {
        View view = viewRoot.findViewById(R.id.samsung_card_loading);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (getBaseActivity() != null) {
            ((MainActivity) getBaseActivity()).getMainPresenter().checkSamsungCardBriCardStatus(false);
        }
        walletPresenter.openSamsungCardRegistration();
    }

    private void loadSamsungCardRegistrationStatusPage() {
        View view = viewRoot.findViewById(R.id.samsung_card_loading);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (getBaseActivity() != null) {
            ((MainActivity) getBaseActivity()).getMainPresenter().checkSamsungCardBriCardStatus(false);
        }
        walletPresenter.openSamsungCardRegistrationStatus();
    }

    /**
     * Given to the card adapter; unlike the menu button listener below it starts set-up without
     * the isSpamming check.
     */
    public View.OnClickListener samsungCardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setupSamsungCard();
        }
    };

    private View.OnClickListener samsungCardRegistrationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Commons.isSpamming()) return;
            setupSamsungCard();
        }
    };

    /**
     * Shown when the device has no secure lock; its settings button opens the system security
     * settings so the user can set one.
     */
    private void showScreenLockAlertDialog() {
        Context dialogContext = getContext();
        if (dialogContext == null) return;
        View requireScreenLockedView = layoutInflater.inflate(R.layout.samsungcard_require_screen_lock, null);

        Dialog screenLockAlertDialog = new Dialog(dialogContext, R.style.SamsungCardDialog);
        requireScreenLockedView.findViewById(R.id.settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
                startActivity(intent);
            }
        });
        screenLockAlertDialog.setContentView(requireScreenLockedView);
        // Widens the dialog window to the full width and pins it to the bottom of the screen.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) screenLockAlertDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        screenLockAlertDialog.getWindow().setAttributes(lp);
        screenLockAlertDialog.show();

    }

    /**
     * Card set-up needs a signed-in account and a secure device lock before the registration
     * biometric prompt. Example: signed in without a lock shows the lock dialog; not signed in
     * opens sign-in and sets the boarding-discontinue flag so the status refresh resumes set-up.
     */
    private void setupSamsungCard() {
        if (Preferences.isLogInSamsungPay()) {
            FragmentActivity fragmentActivity = getActivity();

            if (fragmentActivity != null) {
                KeyguardManager keyguardManager = (KeyguardManager) fragmentActivity.getSystemService(Context.KEYGUARD_SERVICE);

                // isDeviceSecure reports whether a PIN, pattern or password protects the device.
                if (!keyguardManager.isDeviceSecure()) {
                    showScreenLockAlertDialog();
                } else {
                    if (registrationBiometricPrompt != null) {
                        registrationBiometricPrompt.authenticate(BiometricUtils.getPromptInfo(fragmentActivity));
                    }
                }
            }

        } else {
            openSamsungAccountSignIn();
            isSamsungCardBoardingDiscontinue = true;
        }
    }

    /**
     * Shared by the NFC and sound buttons of the third card's menu, told apart by view id.
     */
    private View.OnClickListener cscBankMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.cscbank_menumain_left_button: {
                    if (Commons.isSpamming()) return;
                    if (Commons.isDeviceHasNfc()) {
                        // Sends the NFC-settings action to the card adapter; repeated taps are
                        // dropped first.
                        actionForCscbank(FlagBank.CSCBANK_CARD_NFC_SETTING, 1);
                    }
                    break;
                }
                case R.id.cscbank_menumain_right_button: {
                    // Cycles the speech preference: on becomes off, off becomes on, and
                    // "voice_not_installed" checks the engine again, which either enables speech
                    // or asks the presenter to install a voice. Any other value does nothing.
                    if (TextUtils.equals("speak_out_on", Preferences.getSpeakOut())) {
                        ttsSwitchButton.setImageResource(R.drawable.ic_sounds_off);
                        Preferences.setSpeakOut("speak_out_off");
                    } else if (TextUtils.equals("speak_out_off", Preferences.getSpeakOut())) {
                        ttsSwitchButton.setImageResource(R.drawable.ic_sounds_on);
                        Preferences.setSpeakOut("speak_out_on");
                    } else if (TextUtils.equals("voice_not_installed", Preferences.getSpeakOut())) {
                        if (Commons.isSpamming()) return;
                        ttsSwitchButton.setImageResource(R.drawable.ic_sounds_off);
                        checkTtsSetting();
                    }
                    break;
                }
            }
        }
    };

    private void cscbankMenuGone() {
        // Returns early on devices without NFC, where these views were never looked up and are
        // null.
        if (!Commons.isDeviceHasNfc()) return;

        cscbankMainMenuRoot.setVisibility(View.GONE);
        cscbankLeftButton.setOnClickListener(null);
        ttsSwitchButton.setOnClickListener(null);
        actionForCscbank(FlagBank.CSCBANK_CARD_HIDING, 1);
    }

    private void cscbankMenu() {
        if (!Commons.isDeviceHasNfc()) return;

        cscbankMainMenuRoot.setVisibility(View.VISIBLE);

        cscbankLeftButton.setOnClickListener(cscBankMenuListener);
        // The NFC icon shows on only when NFC is enabled and the screen is not locked;
        // nfcBroadcastListener updates it afterwards.
        if (Commons.isNfcActive() && !Commons.isOnLockScreen()) {
            cscbankLeftButton.setImageResource(R.drawable.ic_nfc_on);
        } else {
            cscbankLeftButton.setImageResource(R.drawable.ic_nfc_off);
        }
        ttsSwitchButton.setOnClickListener(cscBankMenuListener);
        walletPresenter.checkSpeakStatus();

        setupBodyText.setVisibility(View.VISIBLE);

        setupButton.setOnClickListener(null);
        setupEnabled.setVisibility(View.GONE);
        setupDisabled.setVisibility(View.GONE);
        setupSamsungCard.setVisibility(View.GONE);

        actionForCscbank(FlagBank.CSCBANK_CARD_SHOWING, 1);
    }

    private void checkTtsSetting() {
        // getVoiceStatus returns -1, not VOICE_NOT_INSTALLED, while the engine is not ready, so in
        // that case speech is switched on here without a voice check.
        if (getVoiceStatus() == VOICE_NOT_INSTALLED) {
            walletPresenter.openTtsIntall();
        } else {
            Preferences.setSpeakOut("speak_out_on");
            ttsSwitchButton.setImageResource(R.drawable.ic_sounds_on);
        }
    }

    @Override
    public void setMenuBlocker(boolean isBlocked) {
        // While shown, the blocker takes focus and clicks; hidden, it lets taps through to the
        // menus.
        menuBlocker.setFocusable(isBlocked);
        menuBlocker.setClickable(isBlocked);

        if (isBlocked) {
            menuBlocker.setVisibility(View.VISIBLE);
        } else {
            menuBlocker.setVisibility(View.GONE);
        }
    }

    private void setIndicator() {
        if (indicator == null) return;
        if (walletPromotionPagerAdapter == null) return;
        int totalPagerSize = walletPromotionPagerAdapter.getItemCount();
        // Shown 1-based: page 0 of 5 reads "1/5".
        int currentSelectedIndicator = promotionPager.getCurrentItem() + 1;

        String text = currentSelectedIndicator + "/" + totalPagerSize;
        indicator.setText(text, Commons.fontSamsungOne400());

    }

    private void onVisibilityGone(){
        // Stops the auto-slide and saves the promotion page so setPromotion can restore it.
        setTimer(false);
        promoPosition = promotionPager.getCurrentItem();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("NARA", "onPause: Preferences.getPopupTimer() " + Preferences.getPopupTimer());
        if (getBaseActivity() != null) {
            // Replaces the NFC listener set in onResume with null while paused.
            SpayNfcAdapter.getInstance().startNfcReading(getBaseActivity(), null);
        }
    }

    @Override
    public void onStop() {
        // Unregisters both receivers registered in onStart, the system one through the same base
        // activity it was registered on.
        onVisibilityGone();
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(cscbankBroadcastReceiver);
            getBaseActivity().unregisterReceiver(nfcBroadcastListener);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Clears the popup-timer flag that onResume sets.
        Preferences.setPopupTimer(false);
        if (tts != null) {
            // Shutdown frees the engine; resetting isTtsReady lets a later initTts build a new
            // one.
            tts.shutdown();
            tts = null;
            isTtsReady = false;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        if (getContext() != null) {
            // Card broadcasts arrive through the in-process LocalBroadcastManager; NFC on and off
            // changes come as a system broadcast registered on the base activity.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(cscbankBroadcastReceiver, new IntentFilter("broadcast_cscbank_card"));
            // From API 33 a runtime-registered receiver must state whether it is exported; a
            // not-exported receiver still gets system broadcasts such as this one.
            if (Build.VERSION.SDK_INT >= 33) {
                getBaseActivity().registerReceiver(nfcBroadcastListener, new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED), Context.RECEIVER_NOT_EXPORTED);
            } else {
                getBaseActivity().registerReceiver(nfcBroadcastListener, new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));
            }
        }
        super.onStart();

        try {
            // A request to show the first card can come from the activity intent or the arguments;
            // removing the extra keeps a later onStart from repeating it. The page change is
            // posted so it runs once the pager is ready, and page 0 is issuer 1. Exceptions here
            // are caught and ignored.
            if (getActivity().getIntent().getBooleanExtra(CHECK_SAMSUNG_CARD_STATUS, false) || isOpenSamsungCard) {
                getActivity().getIntent().removeExtra(CHECK_SAMSUNG_CARD_STATUS);
                currentIssuer = 1;
                viewPagerCard.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPagerCard.setCurrentItem(currentIssuer - 1);
                    }
                });

            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        // Keeps viewRoot, so the next onCreateView returns the same views instead of inflating
        // again.
        super.onDestroyView();
    }


    @Override
    public void onRetryProccess() {
        // Does nothing unless attached is set; when offline it shows the snackbar but still asks
        // the presenter for promotions.
        if (!attached) return;
        if (!DeviceUtil.isNetworkConnected(requireContext())) {
            showErrorSnackbar();
        }
        if (walletPresenter != null) {
            walletPresenter.checkNewPromotion(currentIssuer);
        }
    }

    @Override
    public void onResume() {
        // Refreshes the second card's balance and notifies its view before the base onResume runs.
        walletPresenter.balanceDana();
        actionForDana(FlagBank.WALLETFRAGMENT_ONRESUME, 1);
        super.onResume();

        // A one-shot extra on the activity intent opens the registration page, then is removed so
        // the next resume does not repeat it.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getBooleanExtra("LOAD_SAMSUNG_CARD_REGISTRATION", false)) {
            loadSamsungCardRegistrationPage();
            getActivity().getIntent().removeExtra("LOAD_SAMSUNG_CARD_REGISTRATION");
        }

        AnalyticsTool.recordEvent("screen_wallet", true);
        Preferences.setPopupTimer(true);
        Log.d("NARA", "onResume: Preferences.getPopupTimer() " + Preferences.getPopupTimer());

        if (getBaseActivity() != null) {
            // Registers nfcListener while resumed; onPause swaps it for null.
            SpayNfcAdapter.getInstance().startNfcReading(getBaseActivity(), nfcListener);
        }

        // Promotions are requested again on each resume. The timer is restarted here only when an
        // adapter with more than one page already exists, since onStop stopped it; setPromotion
        // also starts it.
        walletPresenter.checkNewPromotion(currentIssuer);

        if (promotionPager != null && walletPromotionPagerAdapter != null && walletPromotionPagerAdapter.getItemCount() > 1)
            setTimer(true);

        // initTts returns early while an engine is ready or starting, so repeated resumes reuse
        // it.
        initTts();
    }

    //region CSCBANK
    private BroadcastReceiver nfcBroadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null && action.equals(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)) {
                // A missing state extra is read as STATE_OFF; the turning-on and turning-off
                // states leave the icon unchanged.
                final int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
                switch (state) {
                    case NfcAdapter.STATE_OFF:
                        Timber.d("kiro: nfc state off");
                        if (cscbankLeftButton != null) {
                            cscbankLeftButton.setImageResource(R.drawable.ic_nfc_off);
                        }
                        break;
                    case NfcAdapter.STATE_ON:
                        Timber.d("kiro: nfc state on");
                        if (cscbankLeftButton != null) {
                            cscbankLeftButton.setImageResource(R.drawable.ic_nfc_on);
                        }
                        break;
                }
            }
        }
    };

    private BroadcastReceiver cscbankBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("broadcast_cscbank_card")) {
                // Passes the key id and optional text value on; a missing key id becomes 0.
                int key_id = intent.getIntExtra("broadcast_cscbank_key", 0);
                String key_value = intent.getStringExtra("broadcast_cscbank_value");
                onCscbankCardAction(key_id, key_value);
            }
        }
    };

    /**
     * Dispatches codes broadcast from the card view: three choose the body text, two set the sound
     * icon, and MESSAGE_CARDVIEW shows the value as a toast. Unknown codes are only logged.
     */
    private void onCscbankCardAction(int key_id, String key_value) {
        Timber.d("kiro: onCscbankCardAction keyId: " + key_id + " value: " + key_value);
        switch (key_id) {
            case FlagBank.CSCBANK_SUBMENU_TEXT_DEFAULT: {

                setupBodyText.setText(R.string.cscbank_submenu_text_default, Commons.fontSamsungOne400());
                break;
            }
            case FlagBank.CSCBANK_SPEAK_ON: {
                ttsSwitchButton.setImageResource(R.drawable.ic_sounds_on);
                break;
            }
            case FlagBank.CSCBANK_SPEAK_OFF: {
                ttsSwitchButton.setImageResource(R.drawable.ic_sounds_off);
                break;
            }
            case FlagBank.CSCBANK_SUBMENU_TEXT_WAITING: {
                setupBodyText.setText(R.string.cscbank_submenu_text_waiting, Commons.fontSamsungOne400());
                break;
            }
            case FlagBank.CSCBANK_SUBMENU_TEXT_MAIN: {
                setupBodyText.setText(R.string.cscbank_submenu_text_main, Commons.fontSamsungOne400());
                break;
            }
            case FlagBank.MESSAGE_CARDVIEW: {
                onShowMessage(key_value);
                break;
            }
            default: {
                Timber.d("kiro: onCscbankCardAction keyId is invalid");
            }
        }
    }

    private SpayNfcAdapter.SpayNfcListener nfcListener = new SpayNfcAdapter.SpayNfcListener() {
        @Override
        public void onTagDiscovered(Tag tag) {
            // Each tag discovered while resumed is handed to the presenter.
            tryUsingIsoDep(tag);
        }
    };
    //endregion

    private void openIssuerSetup(int selectedIssuer) {
        // Posted so it runs once the pager is ready. With a pending tag it ends on page 2, the
        // third card, reads the tag and clears mTag so the tag is read once.
        viewPagerCard.post(new Runnable() {
            @Override
            public void run() {
                viewPagerCard.setCurrentItem(selectedIssuer - 1);
                if (mTag != null) {
                    viewPagerCard.setCurrentItem(2);
                    tryUsingIsoDep(mTag);
                    mTag = null;
                }
            }
        });
    }

    public void openBankCard() {
        // Page 2 is the third card, issuer 3; openDanaCard below uses page 1, issuer 2.
        viewPagerCard.post(() -> viewPagerCard.setCurrentItem(2));
    }

    public void openDanaCard() {
        viewPagerCard.post(() -> viewPagerCard.setCurrentItem(1));
    }

    @Override
    public void setPromotion(List<PromotionVM> vmList) {
        // Replaces the adapter rather than updating it; the current page is saved first so the
        // same page is shown again when it still exists.
        Timber.d("kiro setPromotion %d", vmList.size());

        if (walletPromotionPagerAdapter != null) {
            promoPosition = promotionPager.getCurrentItem();
            walletPromotionPagerAdapter.clear();
        }

        promotionPager.setVisibility(View.VISIBLE);
        adsIndicatorLayout.setVisibility(View.VISIBLE);
        promotionPagerEmpty.setVisibility(View.GONE);

        walletPromotionPagerAdapter = new WalletPromotionPagerAdapter2(vmList, promotion2Listener);
        promotionPager.setAdapter(walletPromotionPagerAdapter);

        // restart from the first page when the saved position no longer fits the list
        if (promoPosition + 1 > vmList.size()) {
                promoPosition = 0;
        }

        // Example: saved page 4 with a new list of 3 resets to 0; saved page 2 with 3 items stays
        // on page 2.
        promotionPager.setCurrentItem(promoPosition);
        setIndicator();
        // setTimer ignores this when the timer already runs.
        setTimer(true);
    }

    @Override
    public void hidePromotionAdapter() {
        // INVISIBLE keeps the pager's space in the layout while the empty view shows; the
        // auto-slide stops.
        promotionPager.setVisibility(View.INVISIBLE);
        adsIndicatorLayout.setVisibility(View.INVISIBLE);
        promotionPagerEmpty.setVisibility(View.VISIBLE);
        setTimer(false);
    }

    @Override
    public void onPromotionResult() {
        // Requests promotions for the current issuer again after the base class handles the
        // result.
        super.onPromotionResult();

        if (walletPresenter != null) {
            walletPresenter.checkNewPromotion(currentIssuer);
        }
    }

    public int getCurrentIssuer() {
        return currentIssuer;
    }

    private WalletPromotionPagerAdapter2.WalletPromotionPager2Listener promotion2Listener = new WalletPromotionPagerAdapter2.WalletPromotionPager2Listener() {
        @Override
        public void onWalletPromotionPager2Clicked(PromotionVM vm) {
            // Repeated taps are dropped; a tap opens the detail for that promotion.
            if (Commons.isSpamming()) return;
            walletPresenter.openPromotionDetail(vm);
        }
    };

    //region NFC READING
    private void tryUsingIsoDep(Tag tag) {
        walletPresenter.tryUsingIsoDep(tag);
    }

    @Override
    public void showCscBankCard() {
        // Page 2 is the third card.
        viewPagerCard.setCurrentItem(2);
    }

    @Override
    public void onTryUsingIsoDepError() {
        onShowMessage(getResources().getString(R.string.cscbank_error_info));
        // Records a failed read with an empty bank type and the current sound setting as "on" or
        // "off".
        String sound = (TextUtils.equals("speak_out_on", Preferences.getSpeakOut()) ? "on" : "off");
        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("banktype", "");
        eventParams.put("status", "failed");
        eventParams.put("sound", sound);
        AnalyticsTool.recordEvent("emoney_read", eventParams);
    }

    @Override
    public void onTryUsingIsoDepOK(CscbankViewModel vm) {
        actionForCscbank(vm);
    }
    //endregion

    //region TEXT TO SPEECH

    @Override
    public void onTtsReady() {
        // Reconciles the stored speech preference with the voices now available: no voice forces
        // "voice_not_installed" and the off icon, an empty preference or a stale
        // "voice_not_installed" becomes "speak_out_on", and on or off is just shown. Example:
        // "voice_not_installed" with a voice now found becomes "speak_out_on".
        if (getVoiceStatus() == VOICE_NOT_INSTALLED) {
            walletPresenter.setSpeakOutPreference("voice_not_installed");
            setSpeakOff();
        } else if (TextUtils.isEmpty(Preferences.getSpeakOut())) {
            walletPresenter.setSpeakOutPreference("speak_out_on");
            setSpeakOn();
        } else if (TextUtils.equals(Preferences.getSpeakOut(), "speak_out_off")) {
            setSpeakOff();
        } else if (TextUtils.equals(Preferences.getSpeakOut(), "speak_out_on")) {
            setSpeakOn();
        } else if (TextUtils.equals(Preferences.getSpeakOut(), "voice_not_installed")) {
            walletPresenter.setSpeakOutPreference("speak_out_on");
            setSpeakOn();
        }

        // Speaks text that arrived before the engine was ready, then drops it.
        if (tempTts != null) {
            speakOut(tempTts);
            tempTts = null;
        }
    }

    /**
     * Distinct from the -1 that getVoiceStatus returns while the engine is not ready or the
     * fragment is detached.
     */
    private static final int VOICE_NOT_INSTALLED = -9;

    /**
     * Voice picked by getVoiceStatus and applied in speakOut when not null.
     */
    private Voice mVoice;
    private boolean isTtsReady = false;
    /**
     * True between creating an engine and its onInit callback; keeps initTts from creating a
     * second engine meanwhile.
     */
    private boolean isTtsInitInProcess = false;
    private TextToSpeech.OnInitListener ttsListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
            // Only SUCCESS marks the engine ready and lets the presenter continue; either way the
            // init is no longer in progress.
            if (status == TextToSpeech.SUCCESS) {
                isTtsReady = true;
                walletPresenter.onTtsReady();
            } else {
                Commons.logError("WalletFragment tts init %d", status);
                isTtsReady = false;
            }
            isTtsInitInProcess = false;
        }
    };

    private TextToSpeech tts;

    /**
     * Indonesian needs the exact voice name in idnId. English takes the first en-US voice.
     * Voices flagged "notInstalled" are skipped. The first match is stored in mVoice, and any
     * other case clears mVoice.
     */
    private int getVoiceStatus() {
        // These two early returns leave mVoice unchanged. A language string other than "indonesia"
        // or "english" skips both loops and ends at VOICE_NOT_INSTALLED.
        if (!isTtsReady) return -1;
        if (getContext() == null) return -1;

        String language = getResources().getString(R.string.language);
        if ("indonesia".equals(language)) {
            for (Voice voice : tts.getVoices()) {
                if (TextUtils.equals(voice.getName(), idnId) && !voice.getFeatures().contains("notInstalled")) {
                    mVoice = voice;
                    Commons.logApplication("WalletFragment indonesia voice available: %s", voice.getName());
                    return 1;
                } else {
                    Commons.logError("WalletFragment indonesia voice need update/install/select");
                }
            }
        } else if ("english".equals(language)) {
            for (Voice voice : tts.getVoices()) {
                if ("en".equals(voice.getLocale().getLanguage()) && TextUtils.equals(voice.getLocale().getCountry(), "US") && !voice.getFeatures().contains("notInstalled")) {
                    mVoice = voice;
                    Commons.logApplication("WalletFragment English voice available: %s", voice.getName());
                    return 1;
                } else {
                    Commons.logError("WalletFragment English voice need update/install/select");
                }
            }
        }

        mVoice = null;
        return VOICE_NOT_INSTALLED;
    }

    /**
     * Holds only the latest text that arrived before the engine was ready; a newer call overwrites
     * it.
     */
    private String tempTts;

    private void speakOut(String ttsString) {
        Commons.logApplication("WalletFragment isTtsReady %s", isTtsReady);
        if (!isTtsReady) {
            tempTts = ttsString;
            return;
        } else {
            tempTts = null;
        }

        try {
            // Sets the locale from the app's language string before each utterance, then the
            // chosen voice, which can override it; any other language string keeps the engine's
            // current locale.
            String language = getResources().getString(R.string.language);
            if (TextUtils.equals("indonesia", language)) {
                tts.setLanguage(new Locale("id", "ID"));
            } else if (TextUtils.equals("english", language)) {
                tts.setLanguage(new Locale("en", "US"));
            }
            if (mVoice != null) {
                tts.setVoice(mVoice);
            }
            tts.setPitch(1.0f);
            tts.setSpeechRate(1.0f);
            // QUEUE_FLUSH drops anything still being spoken, so a new balance replaces the old
            // one.
            tts.speak(ttsString, TextToSpeech.QUEUE_FLUSH, null, null);
        } catch (Exception e) {
            // Engine errors are logged, not rethrown, so a speech failure leaves the card display
            // alone.
            Commons.logError("WalletFragment speakOut %s", e.getMessage());
        }
    }

    private void initTts() {
        // Nothing to do while an engine is starting or already ready.
        if (isTtsInitInProcess || isTtsReady) {
            return;
        }
        if (tts != null) {
            // An older engine, such as one whose init failed, is shut down before a new one is
            // made.
            tts.shutdown();
        }

        isTtsInitInProcess = true;
        // Asks for a specific engine package; when it is not installed TextToSpeech falls back to
        // another available engine.
        tts = new TextToSpeech(getBaseContext(), ttsListener, "com.google.android.tts");
    }
    //endregion

    private boolean actionForDana(int actionID, int data) {
        // Returns false while the adapter does not exist yet; the callers here ignore the result.
        if (cardPagerAdapter == null) {
            return false;
        }
        cardPagerAdapter.actionForDanaCardView(actionID, data);
        return true;
    }
}
