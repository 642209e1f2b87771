/*
 * Shows a web page in a WebView, set up from intent extras, and bridges it to the app's
 * preferences, biometric prompt, camera screen and main screen. The host of the launch URL is
 * stored in trustedHost, and each page start records its host in currentHost. WebView permission
 * grants and the sensitive bridge getters compare these two hosts. Navigation is checked in order:
 * dial links, external-browser links, a payment result page, then an auth-code redirect handed to
 * the presenter. Biometric and camera results reach the page through authFail and read-once
 * Preferences flags that the bridge clears after returning them.
 */
package com.dorbetec.rajaampat.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsets.Type;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.library.android.standard.ApplicationBase;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.common.GoogleAnalyticsEvent;
import com.dorbetec.rajaampat.common.GoogleAnalyticsTools;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.model.viewcallback.WebPageViewCallback;
import com.dorbetec.rajaampat.presenter.WebPagePresenter;
import com.dorbetec.rajaampat.presenter.WebPagePresenterImpl;
import com.dorbetec.rajaampat.view.activity.cameraActivity.CameraActivity;
import com.dorbetec.rajaampat.view.activity.mainActivity.MainActivity;
import com.dorbetec.rajaampat.view.commons.BiometricUtils;
import com.dorbetec.rajaampat.view.commons.SpayInsetsHelper;
import com.dorbetec.rajaampat.view.commons.SpayTextView;
import com.dorbetec.rajaampat.view.commons.SpayToast;
import com.dorbetec.rajaampat.view.commons.dialog.SpayDialog;

import java.net.URI;
import java.util.concurrent.Executor;

import timber.log.Timber;

public class WebPageActivity extends BaseActivity implements WebPageViewCallback {

    /**
     * Runtime permission requested on create and after a biometric success, only when not already
     * granted.
     */
    private static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    /**
     * Request code sent with both camera permission requests.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 100;
    private WebView webView;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    /**
     * Set by any biometric failure or a device with no secure lock screen, cleared when the page
     * calls callBiometric; the page reads it through isBiometricFail.
     */
    private boolean authFail = false;
    private SpayTextView title;
    private WebPagePresenter webPagePresenter;
    private ProgressBar loadingProgress;
    /**
     * Rebuilt on each showDanaBindingDialog call, so it holds only the latest dialog.
     */
    private SpayDialog danaBindingErrorDialog;
    private boolean isSamsungCard;
    /**
     * Main-thread executor, so BiometricPrompt callbacks run on the UI thread.
     */
    private Executor executor;
    private BiometricPrompt biometricPrompt;
    /**
     * When set together with isSamsungCard, the biometric prompt starts in onCreate, and any auth
     * error restarts MainActivity.
     */
    private boolean isFromNotif;
    /**
     * Intent extra forwarded unchanged into the payment-result analytics bundle.
     */
    private String source;
    /**
     * Host of the launch URL, written once in onCreate. It is volatile because bridge methods run
     * on a WebView background thread, not the UI thread.
     */
    private volatile String trustedHost;
    /**
     * Host of the page being loaded, written in onPageStarted on the UI thread and read by bridge
     * methods on a background thread, which is why it is volatile.
     */
    private volatile String currentHost;
    /**
     * Registered in a field initializer because the activity result API needs registration before
     * the activity reaches STARTED. RESULT_OK clears authFail and records a biometric success; any
     * other result marks failure.
     */
    private ActivityResultLauncher<Intent> keyguardManagerActivityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    authFail = false;
                    Preferences.setBiometricAuthStatus(true);
                } else {
                    authFail = true;
                    Timber.e("Fingerprint Failed ");
                }
            });

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_web_view);
        // Factory builds the presenter with this activity as its WebPageViewCallback, so
        // provisioning results come back through showDanaBindingDialog and showLoadingDialog.
        webPagePresenter = Factory.build().presenter(this, WebPagePresenterImpl.class);

        SpayInsetsHelper.setOnApplyWindowInsetsListener(findViewById(R.id.web_view_root_view));

        isSamsungCard = getIntent().getBooleanExtra("isSamsungCard", false);
        source = getIntent().getStringExtra("source");
        // Asks for the camera only when the page is launched with isSamsungCard; other pages never
        // prompt.
        if (isSamsungCard && ContextCompat.checkSelfPermission(this, CAMERA_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{CAMERA_PERMISSION}, REQUEST_CAMERA_PERMISSION);
        }

        // The handler uses webView, which is assigned only further down. This works because the
        // handler runs on a back press, after onCreate has finished.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                View view = WebPageActivity.this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    boolean isKeyboardUp = false;

                    // Keyboard detection needs API 30 window insets. On older devices isKeyboardUp
                    // stays false, so back goes straight to page history.
                    if (VERSION.SDK_INT >= VERSION_CODES.R) {
                        WindowInsets insets = webView.getRootWindowInsets();
                        isKeyboardUp = insets.isVisible(Type.ime());
                    }
                    if (isKeyboardUp) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        return;
                    }
                }

                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // The callback disables itself before calling onBackPressed, so the dispatcher
                    // does not send the press back into it and default handling runs. After that,
                    // a back press no longer steps through page history through this callback.
                    this.setEnabled(false);
                    onBackPressed();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        webView = findViewById(R.id.web_view);
        toolbar = findViewById(R.id.web_view_toolbar);
        progressBar = findViewById(R.id.progressBar);
        title = toolbar.findViewById(R.id.web_view_title);

        // The thin progress bar is shown only when the hasProgressbar extra is set; the circular
        // loader below always shows until the first page finishes.
        boolean hasProgressbar = this.getIntent().getBooleanExtra("hasProgressbar", false);
        if (hasProgressbar) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        loadingProgress = findViewById(R.id.progress_circular);
        loadingProgress.setVisibility(View.VISIBLE);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Grants every requested resource only when the origin's host equals trustedHost,
                // ignoring case. A null origin or any other host is denied.
                Uri origin = request.getOrigin();
                if (origin != null && isTrustedHost(origin.getHost())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        });


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded before the page's scripts run, so the bridge getters compare against
                // the page now loading rather than the last one. A null URL clears it.
                currentHost = url != null ? Uri.parse(url).getHost() : null;
                progressBar.setIndeterminate(false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingProgress.setVisibility(View.GONE);
                if (hasProgressbar) {
                    // INVISIBLE rather than GONE keeps the bar's layout space, so later pages do
                    // not shift content.
                    progressBar.setVisibility(View.INVISIBLE);
                }
                progressBar.setIndeterminate(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String pageUrl = request.getUrl().toString();
                Uri pageUri = Uri.parse(pageUrl);
                // Matches a dial scheme anywhere in the URL and hands it to the dialer. Returning
                // true stops the WebView from loading it.
                if (pageUrl.contains("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(pageUrl));
                    WebPageActivity.this.startActivity(intent);
                    return true;
                }

                // Opens the link in an outside app only for isSamsungCard pages whose URL matches
                // one of the configured fragments.
                if (isSamsungCard && isShouldOverrideUrl(pageUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    WebPageActivity.this.startActivity(intent);
                    return true;
                }

                // Payment result redirect: the status query parameter decides the toast and
                // analytics status. SUCCESS in any case gives success; a missing parameter or any
                // other value gives failed. MainActivity is then brought forward with CLEAR_TOP.
                // The method returns true even if the context is null, so this URL never loads in
                // the WebView.
                if (pageUrl.contains("samsung.com/result")) {

                    Context context = WebPageActivity.this.getApplicationContext();
                    if (context != null) {
                        String paymentStatus = pageUri.getQueryParameter("status");

                        Bundle bundle = new Bundle();

                        if (paymentStatus != null && paymentStatus.equalsIgnoreCase("SUCCESS")) {
                            Toast.makeText(context,
                                    WebPageActivity.this.getString(R.string.payment_complete),
                                    Toast.LENGTH_LONG).show();

                            bundle.putString("status", "success");
                        } else {
                            Toast.makeText(context,
                                    WebPageActivity.this.getString(R.string.payment_failed),
                                    Toast.LENGTH_LONG).show();

                            bundle.putString("status", "failed");
                        }

                        bundle.putString("source", source);

                        GoogleAnalyticsTools.logEvent(ApplicationBase.getContext(), GoogleAnalyticsEvent.DANA_PAYMENT_COMP, bundle);

                        Intent mainActivity = new Intent(context, MainActivity.class);
                        mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        WebPageActivity.this.startActivity(mainActivity);
                    }
                    return true;
                } else if (pageUrl.contains("domain.com")) {
                    // getQueryParameter throws on opaque URIs (scheme-specific part without a
                    // slash). Here that is logged and the URL loads normally.
                    try {
                        String authCode = pageUri.getQueryParameter("authCode");
                        if (authCode != null) {
                            // With an auth code present, the presenter takes over and the redirect
                            // is not loaded. Without one, control reaches return false and the
                            // page loads.
                            webPagePresenter.provisioningDana(authCode);
                            return true;
                        }
                    } catch (Exception e) {
                        Timber.e(e, "URI is not Hierarchical");
                        return false;
                    }

                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String
                    description, String failingUrl) {
                // Uses the legacy four-argument error callback, so any load error replaces the
                // page with the local error page.
                WebPageActivity.this.loadErrorPage(view);
            }
        });

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        // Fixes page text at 100 percent, so the system font-size setting does not scale web text.
        webSettings.setTextZoom(100);
        webSettings.setDomStorageEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        boolean fit = this.getIntent().getBooleanExtra("fit", false);

        // Overview mode with a wide viewport zooms the page out to fit the screen width.
        if (fit) {
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
        }

        String url = this.getIntent().getStringExtra("url");
        String titleStr = this.getIntent().getStringExtra("title");
        boolean isPrivacyPolicy = this.getIntent().getBooleanExtra("is_privacy_policy", false);

        Commons.logApplication("WebPageActivity fit %b, url %s, title %s", fit, url, titleStr);

        if (url != null) {
            // URI.create throws on malformed input, and nothing catches it here. A value with no
            // scheme, such as a bare host and path, gets an https prefix, and its host becomes
            // trustedHost.
            String scheme = URI.create(url).getScheme();
            if (scheme == null || scheme.isEmpty()) {
                url = "https://" + url;
            }
            trustedHost = Uri.parse(url).getHost();
        }
        isFromNotif = this.getIntent().getBooleanExtra("isFromNotif", false);

        // IF FROM SAMSUNG CARD
        if (isSamsungCard) {
            this.initBiometricPrompt();
            // The bridge is added before loadUrl below, so the first page already sees the Android
            // object. Injected objects appear only on page loads after they are added.
            webView.addJavascriptInterface(new WebAppInterface(ApplicationBase.getContext()), "Android");
            if (isFromNotif) {
                // Requires initBiometricPrompt on the line above, since biometricPrompt is null
                // until then.
                biometricPrompt.authenticate(BiometricUtils.getPromptInfo(ApplicationBase.getContext()));
            }
        }

        // Defaults to true, so the toolbar hides only when the extra is explicitly false.
        boolean hasToolbar = this.getIntent().getBooleanExtra("hasToolbar", true);

        if (!hasToolbar) {
            findViewById(R.id.web_view_toolbar).setVisibility(View.GONE);
        } else {

            title.setText(titleStr, Commons.fontSamsungOne400());

            this.setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_keyboard_arrow_left_blue_24dp);
                // Cleared because the title is drawn by the custom title view set above.
                actionBar.setTitle("");
            }
        }


        if (isPrivacyPolicy) {
            String data = this.getIntent().getStringExtra("body");
            // Renders the HTML from the body extra with a null base URL instead of fetching url.
            // trustedHost is still taken from url if one was given.
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(url);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first one and the return from CameraActivity. Unless
        // a capture was flagged successful, the stored image is cleared and the error flag raised,
        // so the page's next getCameraIsError call returns true.
        if (!Preferences.getCameraImageBase64SamsungCardIsSuccess()) {
            Preferences.setCameraImageBase64SamsungCard("");
            Preferences.setCameraImageBase64SamsungCardIsError(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Same keyboard-then-history order as the dispatcher callback; this path also runs when
        // that callback calls onBackPressed after disabling itself.
        View view = this.getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            boolean isKeyboardUp = false;

            if (VERSION.SDK_INT >= VERSION_CODES.R) {
                WindowInsets insets = webView.getRootWindowInsets();
                isKeyboardUp = insets.isVisible(Type.ime());
            }
            if (isKeyboardUp) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return;
            }
        }

        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showDanaBindingDialog(String title, String desc) {
        danaBindingErrorDialog = new SpayDialog(this, R.style.SpayBaseDialog);
        danaBindingErrorDialog.setTitle(title);
        danaBindingErrorDialog.setMessage(desc);
        // The positive button closes the whole activity, not just the dialog.
        danaBindingErrorDialog.setPositiveButton("OK", (dialogInterface, i) -> {
            this.finish();
            danaBindingErrorDialog.dismiss();
        });
        danaBindingErrorDialog.show();
    }

    @Override
    public void showLoadingDialog(Boolean isShow) {
        if (isShow) {
            loadingProgress.setVisibility(View.VISIBLE);
        } else {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    public void loadErrorPage(WebView view) {
        // The message is a localized string resource placed in an inline HTML heading.
        String errorPage = "<html><head></head><body><h1 style=\"font-size: 4em; padding: 1em;\" align=\"center\">"
                + ApplicationBase.getContext().getString(R.string.error_reset_samsung_pay)
                + "</h1></body></html>";
        if (view != null) {
            // Loads a blank page before the error HTML so the failed page's content is cleared
            // first.
            view.loadUrl("about:blank");
            view.loadDataWithBaseURL(null, errorPage, "text/html", "UTF-8", null);
            view.invalidate();
        }
    }

    private boolean isTrustedHost(String host) {
        // Case-insensitive match. Returns false while trustedHost is null, as when no url extra
        // was given.
        return trustedHost != null && trustedHost.equalsIgnoreCase(host);
    }

    private Boolean isShouldOverrideUrl(String url) {
        // Each preference fragment is tested only when non-empty, because contains with an empty
        // string is true for every URL. The query marker is a fixed literal.
        return (!Preferences.getSamsungCardTncInstallment().isEmpty() && url.contains(Preferences.getSamsungCardTncInstallment())) ||
                url.contains("?openType=browser") ||
                (!Preferences.getSamsungCardPrivacyPolicyRegistration().isEmpty() && url.contains(Preferences.getSamsungCardPrivacyPolicyRegistration())) ||
                (!Preferences.getSamsungCardGoToStore().isEmpty() && url.contains(Preferences.getSamsungCardGoToStore())) ||
                (!Preferences.getSamsungCardWAClickToChat().isEmpty() && url.contains(Preferences.getSamsungCardWAClickToChat())) ||
                (!Preferences.getSamsungCardTncProductInformation().isEmpty() && url.contains(Preferences.getSamsungCardTncProductInformation()));
    }

    // CHECK BIOMETRIC

    private void initBiometricPrompt() {
        // Authentication callbacks are delivered on the main thread through this executor.
        executor = ContextCompat.getMainExecutor(this);
        Context context = this;

        biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                authFail = true;
                Timber.e("Fingerprint Failed : " + errString);

                // When launched with isFromNotif, any auth error clears the task and restarts
                // MainActivity, so the page is not left open without authentication.
                if (isSamsungCard && isFromNotif) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    // Only error code 7 shows the bottom sheet; other errors just set authFail and
                    // log.
                    if (errorCode == 7) {
                        try {
                            LayoutInflater inflate = LayoutInflater.from(ApplicationBase.getContext());
                            View customView = inflate.inflate(R.layout.samsungcard_biometric_failed, null);
                            Dialog alertDialog = new Dialog(context, R.style.SamsungCardDialog);
                            View btnClose = customView.findViewById(R.id.ok_button);
                            btnClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.setContentView(customView);
                            // The window is widened to full width and anchored at the bottom, so
                            // the dialog sits as a bottom sheet. Any exception while building it
                            // is swallowed and no dialog appears.
                            WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
                            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                            layoutParams.gravity = Gravity.BOTTOM;
                            alertDialog.getWindow().setAttributes(layoutParams);
                            alertDialog.show();
                        } catch (Exception ignore) {
                        }
                    }
                }
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                // The page later reads this once through isBiometricSuccess, which clears it.
                Preferences.setBiometricAuthStatus(true);
                if (ContextCompat.checkSelfPermission(ApplicationBase.getContext(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(WebPageActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                }

            }

            @Override
            public void onAuthenticationFailed() {
                // Called for a rejected attempt while the prompt stays open, so authFail may be
                // set before a later success.
                super.onAuthenticationFailed();
                authFail = true;
                Timber.e("Fingerprint Failed ");
            }
        });
    }

    private void showScreenLockAlertDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Same bottom-sheet layout as the auth-error dialog. Its button opens the security
        // settings without dismissing the dialog.
        View customView = inflater.inflate(R.layout.samsungcard_require_screen_lock, null);
        Dialog alertDialog = new Dialog(this, R.style.SamsungCardDialog);
        View btnClose = customView.findViewById(R.id.settings_button);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                startActivity(intent);
            }
        });
        alertDialog.setContentView(customView);
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        alertDialog.getWindow().setAttributes(layoutParams);
        alertDialog.show();
    }

    /**
     * Exposed to page JavaScript as the Android object. Its methods run on a WebView background
     * thread, so UI work is posted to the UI thread. Getters that return stored credentials or
     * identifiers return null unless currentHost matches trustedHost.
     */
    protected class WebAppInterface {

        private final Context context;

        public WebAppInterface(Context context) {
            this.context = context;
        }

        private boolean isTrustedPage() {
            return isTrustedHost(currentHost);
        }

        @JavascriptInterface
        public boolean isBiometricFail() {
            return authFail;
        }

        @JavascriptInterface
        public void closeWebview() {
            WebPageActivity.this.finish();
        }

        @JavascriptInterface
        public boolean isBiometricSuccess() {
            // Read-once: a stored true is returned and cleared, so the next call returns false
            // until a new success is recorded.
            boolean authStatus = Preferences.getBiometricAuthStatus();
            if (Preferences.getBiometricAuthStatus()) {
                Preferences.setBiometricAuthStatus(false);
            }
            return authStatus;
        }

        @JavascriptInterface
        public void openCamera(String samsungCardPhotoType) {
            // Resets the image and both flags before launching the camera, so stale results from
            // an earlier capture cannot be read.
            Preferences.setCameraImageBase64SamsungCard("");
            Preferences.setCameraImageBase64SamsungCardIsError(false);
            Preferences.setCameraImageBase64SamsungCardIsSuccess(false);
            Intent intent = new Intent(WebPageActivity.this.getBaseActivity(), CameraActivity.class);
            intent.putExtra("SAMSUNG_CARD_PHOTO_TYPE", samsungCardPhotoType);
            WebPageActivity.this.startActivity(intent);
        }

        @JavascriptInterface
        public String getCamera() {
            String imageBase64 = "";
            // Returns the stored image only when the success flag is set, then clears both.
            // Otherwise it returns an empty string.
            if (Preferences.getCameraImageBase64SamsungCardIsSuccess()) {
                imageBase64 = Preferences.getCameraImageBase64SamsungCard();
                Preferences.setCameraImageBase64SamsungCardIsSuccess(false);
                Preferences.setCameraImageBase64SamsungCard("");
            }
            return imageBase64;
        }

        @JavascriptInterface
        public boolean getCameraIsSuccess() {
            Timber.i("SamsungCard IsSuccess:" + Preferences.getCameraImageBase64SamsungCardIsSuccess());
            // Unlike getCamera, this only reads the flag and does not clear it.
            return Preferences.getCameraImageBase64SamsungCardIsSuccess();
        }

        @JavascriptInterface
        public boolean getCameraIsError() {
            Timber.i("SamsungCard IsError:" + Preferences.getCameraImageBase64SamsungCardIsError());
            // Read-once like isBiometricSuccess: a raised error flag is returned and then cleared.
            boolean isError = Preferences.getCameraImageBase64SamsungCardIsError();
            if (isError) {
                Preferences.setCameraImageBase64SamsungCardIsError(false);
            }
            return isError;
        }

        @JavascriptInterface
        public void callBiometric() {
            try {
                // Resets both outcome markers before prompting, so the page's later reads reflect
                // only this attempt.
                authFail = false;
                Preferences.setBiometricAuthStatus(false);
                KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                if (keyguardManager.isDeviceSecure()) {
                    // BiometricPrompt.authenticate must run on the main thread, and bridge calls
                    // arrive on a background thread, so the call is posted to the UI thread.
                    WebPageActivity.this.getBaseActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            biometricPrompt.authenticate(BiometricUtils.getPromptInfo(ApplicationBase.getContext()));
                        }
                    });
                } else {
                    authFail = true;
                    showScreenLockAlertDialog();
                }
            } catch (Exception e) {
                Timber.e(e);
                SpayToast.show("Error");
            }
        }

        @JavascriptInterface
        public void setFCMToken(String fcmToken) {
            // Stores the page-supplied token in Preferences, where getFCMToken reads it.
            Preferences.setFCMToken(fcmToken);
        }

        @JavascriptInterface
        public String getFCMToken() {
            // Returns the stored token only when the current page's host matches trustedHost;
            // otherwise it returns null.
            return isTrustedPage() ? Preferences.getFCMToken() : null;
        }

        @JavascriptInterface
        public String getDeviceModel() {
            return Commons.getPhoneModel();
        }

        @JavascriptInterface
        public String getSbaasToken() {
            return isTrustedPage() ? Preferences.getToken() : null;
        }

        @JavascriptInterface
        public String getSbaasId() {
            // Converts the stored user id with toString.
            return isTrustedPage() ? Preferences.getSbaasUserid().toString() : null;
        }

        @JavascriptInterface
        public void setBriXKey(String briXKey) {
            // Stores the page-supplied key for the gated getBriXKey below.
            Preferences.setSamsungCardBriXKey(briXKey);
        }

        @JavascriptInterface
        public String getBriXKey() {
            return isTrustedPage() ? Preferences.getSamsungCardBriXKey() : null;
        }

        @JavascriptInterface
        public String getImei() {
            return isTrustedPage() ? Commons.getImei(context) : null;
        }

        @JavascriptInterface
        public String getSamsungAccountEmail() {
            return isTrustedPage() ? Preferences.getSamsungAccountEmail() : null;
        }

        @JavascriptInterface
        public void setSamsungCardSavedData(String data) {
            // Stores the page's string in Preferences, where getSamsungCardSavedData reads it back
            // under the host check.
            Preferences.setSamsungCardSavedData(data);
        }

        @JavascriptInterface
        public String getSamsungCardSavedData() {
            return isTrustedPage() ? Preferences.getSamsungCardSavedData() : null;
        }

        @JavascriptInterface
        public Boolean copyToClipboard(String text) {
            // Returns true only after the clip is set. A null context, a missing clipboard service
            // or any exception gives false.
            try {
                Context context = ApplicationBase.getContext();
                if (context != null) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        ClipData clip = ClipData.newPlainText("copy to clipboard", text);
                        clipboard.setPrimaryClip(clip);
                        return true;
                    }
                }
            } catch (Exception ignored) {
            }
            return false;
        }
    }
}
