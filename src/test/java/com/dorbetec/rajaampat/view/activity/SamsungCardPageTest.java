/*
 * Exercises WebPageActivity in its co-branded card mode by calling the page's "Android" interface
 * directly. The @Before opens the page from a plain AppActivity through the router, builds the
 * started intent as a real activity and keeps the interface object. The camera tests then walk
 * CameraActivity and CameraUploadActivity by hand, feeding results back with receiveResult and
 * resuming the page. The biometric tests drive Robolectric's prompt shadow, and the terms test
 * loads the URL configuration on a worker thread before asking the WebView client about a link.
 * ShadowImageCapture supplies the captured photo, and androidx.camera.core is instrumented so that
 * shadow applies to it.
 */
package com.dorbetec.rajaampat.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.dorbetec.framework.android.base.AppActivity;
import com.dorbetec.framework.android.base.Factory;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.datasource.local.Preferences;
import com.dorbetec.rajaampat.datasource.remote.APISamsungCard;
import com.dorbetec.rajaampat.interactor.MainInteractor;
import com.dorbetec.rajaampat.interactor.MainInteractorImpl;
import com.dorbetec.rajaampat.router.SamsungCardRouter;
import com.dorbetec.rajaampat.router.SamsungCardRouterImpl;
import com.dorbetec.rajaampat.stubserver.StubServers;
import com.dorbetec.rajaampat.utility.Configuration;
import com.dorbetec.rajaampat.view.activity.cameraActivity.CameraActivity;
import com.dorbetec.rajaampat.view.activity.cameraActivity.CameraFragment;
import com.dorbetec.rajaampat.view.activity.cameraActivity.CameraUploadActivity;
import com.dorbetec.standin.camera.ShadowImageCapture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The co-branded card's registration page (the card service stand-in's) in WebPageActivity, opened
 * as the wallet opens it (SamsungCardRouterImpl). A WebView runs no script here, so the test plays
 * the page's script: it calls the "Android" interface the activity gave the page, as the page does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowImageCapture.class, instrumentedPackages = "androidx.camera.core")
public class SamsungCardPageTest {

    private StubServers servers;
    /**
     * The controller is kept so tests can pause the page before a camera screen and resume it
     * afterwards, as a real return from that screen would.
     */
    private ActivityController<WebPageActivity> page;
    /**
     * The object the activity registered on the WebView under the name "Android"; tests call it as
     * the page's script would.
     */
    private WebPageActivity.WebAppInterface pageInterface;

    @Before
    public void openRegistrationPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera permission is granted up front, so the camera screen can start without a runtime
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Configured with APISamsungCard, so that API's addresses resolve to these servers; the
        // registration URL asserted below is read from the same URL map.
        servers = StubServers.start(new File(StubServers.DEFAULT_DATA)).configure(APISamsungCard.class);
        Preferences.setToken("token-1001");
        AppActivity wallet = Robolectric.buildActivity(AppActivity.class).setup().get();
        SamsungCardRouter router = Factory.build().router(wallet, SamsungCardRouterImpl.class);
        router.openWebView(Configuration.getInstance().getSamsungCardRegistrationUrl(), "");
        // Idles the main looper so any work the router posted has run before the started intent is
        // read.
        idle();

        // The router starts the page for a result from the wallet activity, so the intent is taken
        // from that activity's for-result queue.
        Intent intent = shadowOf(wallet).getNextStartedActivityForResult().intent;
        assertTrue(intent.getBooleanExtra("isSamsungCard", false));
        page = Robolectric.buildActivity(WebPageActivity.class, intent).setup();
        WebView webView = page.get().findViewById(R.id.web_view);
        // Confirms that the page loaded the servers' registration URL rather than some other
        // address.
        assertEquals(servers.urls().get("SAMSUNG_CARD_REGISTRATION_URL"), shadowOf(webView).getLastLoadedUrl());
        // The WebView runs no script here, so the interface object is taken from the shadow and
        // called directly.
        pageInterface = (WebPageActivity.WebAppInterface) shadowOf(webView).getJavascriptInterface("Android");
    }

    @After
    public void stopServers() throws Exception {
        servers.close();
    }

    @Test
    public void confirmedPhotoIsHandedBackToThePage() throws Exception {
        ActivityController<CameraActivity> camera = openCamera("ID");
        ShadowActivity.IntentForResult confirm = takePhoto(camera.get());
        // The confirm screen is built from the intent the camera screen started it with, so it
        // sees the photo as the camera passed it.
        CameraUploadActivity upload = Robolectric.buildActivity(CameraUploadActivity.class, confirm.intent).setup().get();
        assertNotNull(((ImageView) upload.findViewById(R.id.camera_upload_imageview)).getDrawable());

        upload.findViewById(R.id.upload_button).performClick();
        // Hands the confirm screen's result code and data back to the camera screen, as the system
        // would; after an upload the camera screen finishes.
        shadowOf(camera.get()).receiveResult(confirm.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        assertTrue(camera.get().isFinishing());
        // The page is checked only after it resumes from the camera screen.
        page.resume();

        assertTrue(pageInterface.getCameraIsSuccess());
        // getCamera returns the photo as Base64 JPEG text; decoding it back into a bitmap lets the
        // size be measured.
        byte[] jpeg = Base64.decode(pageInterface.getCamera(), Base64.DEFAULT);
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The 800x600 frame turned upright (600x800), then the middle half kept for an ID card.
        assertEquals(600, photo.getWidth());
        // Worked numbers: the upright frame is 600 wide and 800 high, and half of 800 is 400,
        // while the width stays 600.
        assertEquals(400, photo.getHeight());
        // A second read returns an empty string, so the photo is handed over to the page once.
        assertEquals("", pageInterface.getCamera());
    }

    @Test
    public void cancelledPhotoLeavesThePageWithAnError() throws Exception {
        ActivityController<CameraActivity> camera = openCamera("SELFIE");
        ShadowActivity.IntentForResult confirm = takePhoto(camera.get());
        CameraUploadActivity upload = Robolectric.buildActivity(CameraUploadActivity.class, confirm.intent).setup().get();

        // Cancel on the confirm screen goes back to the camera screen, which stays open until its
        // close button is pressed.
        upload.findViewById(R.id.cancel_button).performClick();
        shadowOf(camera.get()).receiveResult(confirm.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        assertFalse(camera.get().isFinishing());
        camera.get().findViewById(R.id.close_button).performClick();
        assertTrue(camera.get().isFinishing());
        page.resume();

        // After the camera closes with no photo, the page sees no success, an error and no image
        // data.
        assertFalse(pageInterface.getCameraIsSuccess());
        assertTrue(pageInterface.getCameraIsError());
        assertEquals("", pageInterface.getCamera());
    }

    @Test
    public void biometricSuccessLetsThePageGoOn() {
        // The device must be secure and able to authenticate before callBiometric can show a
        // prompt.
        unlockWithFingerprint();

        pageInterface.callBiometric();
        idle();
        // Idling before this lets the prompt come up, and idling after it lets its callback run on
        // the main looper.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();

        assertFalse(pageInterface.isBiometricFail());
        assertTrue(pageInterface.isBiometricSuccess());
        // The success flag reads true once and false on the next read.
        assertFalse(pageInterface.isBiometricSuccess());
    }

    @Test
    public void biometricLockoutFailsThePageAndExplains() {
        unlockWithFingerprint();

        pageInterface.callBiometric();
        idle();
        // A lockout error must set the fail flag and also show a dialog with an OK button.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts");
        idle();

        assertTrue(pageInterface.isBiometricFail());
        assertFalse(pageInterface.isBiometricSuccess());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ok_button));
    }

    @Test
    public void termsLinkFromTheUrlConfigurationOpensInTheBrowser() throws Exception {
        // The interactor is bound to the page activity; the fetch runs on a single worker thread,
        // and the test waits up to 30 seconds for it before shutting the thread down.
        MainInteractor interactor = Factory.build().interactor(page.get(), MainInteractorImpl.class);
        ExecutorService worker = Executors.newSingleThreadExecutor();
        worker.submit(interactor::getSamsungCardUrlConfiguration).get(30, TimeUnit.SECONDS);
        worker.shutdown();
        // The terms link is built on the card server's URL, which the configuration fetched above
        // is expected to contain.
        Uri terms = Uri.parse(servers.card.url() + "cobranding/terms/installment");
        WebView webView = page.get().findViewById(R.id.web_view);

        // True means the client handled the link itself instead of loading it in the WebView; it
        // does so by starting a VIEW intent for the browser.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, linkTo(terms)));
        Intent browser = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(terms, browser.getData());
    }

    /** A tap on a link of the page, as the WebView hands it to its client. */
    private static WebResourceRequest linkTo(Uri url) {
        // A main-frame GET with a user gesture and no redirect, the shape the WebView gives a
        // tapped link.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return url;
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    private void unlockWithFingerprint() {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the device as secure and the biometric manager as able to authenticate.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
    }

    /** The page asks for a photo; the camera screen comes up with its fragment and camera ready. */
    private ActivityController<CameraActivity> openCamera(String type) throws Exception {
        // The page asks for a photo type, here "ID" or "SELFIE", and that value must reach the
        // camera intent unchanged.
        pageInterface.openCamera(type);
        Intent intent = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        assertEquals(type, intent.getStringExtra("SAMSUNG_CARD_PHOTO_TYPE"));
        // The page is paused as it would be under the camera screen, so its later resume is a real
        // return.
        page.pause();
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        // The camera fragment is found by its tag only once it has been added, so the test waits
        // for it.
        SignedInBackEnd.waitFor(() -> findCameraFragment(camera.get()) != null);
        // Waits up to 10 seconds for the camera provider future, so camera set-up has finished
        // before the shutter is pressed.
        ProcessCameraProvider.getInstance(camera.get()).get(10, TimeUnit.SECONDS);
        idle();
        return camera;
    }

    /** The shutter, with the stand-in camera seeing the ID card picture; returns the confirm screen's start. */
    private ShadowActivity.IntentForResult takePhoto(Activity camera) {
        // The image-capture shadow returns this file as the taken photo.
        ShadowImageCapture.setPhoto(new File("src/test/resources/camera/id_card.jpg"));
        // tap, so the repeated-tap guard does not swallow the shutter press.
        SignedInBackEnd.tap(camera.findViewById(R.id.camera_shutter_button));
        idle();
        // The shutter starts the confirm screen for a result; it is returned so a test can build
        // that screen and send its result back.
        ShadowActivity.IntentForResult confirm = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(CameraUploadActivity.class.getName(), confirm.intent.getComponent().getClassName());
        return confirm;
    }

    private static CameraFragment findCameraFragment(CameraActivity activity) {
        // Returns null until the fragment has been added under "CAMERA_TAG".
        return (CameraFragment) activity.getSupportFragmentManager().findFragmentByTag("CAMERA_TAG");
    }

    private static void idle() {
        // Runs the tasks that are due on the main looper now, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
