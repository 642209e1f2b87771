/*
 * Drives one document or selfie capture. It sets up the mask, title and guide text from the photo
 * type in the host activity's intent, and binds a CameraX preview and image capture to the
 * fragment's lifecycle once the camera provider is ready. On each shutter press it turns the
 * captured JPEG into a rotated, cropped, size-capped Base64 string, stores it through Preferences
 * and starts CameraUploadActivity with the same photo type. The host activity is finished only
 * when that screen returns RESULT_OK with "upload" set to true. The layout setup, the encoder, the
 * lens choice and the guide dialog all read photoType, so onCreateView sets it before initCamera
 * runs.
 */
package com.dorbetec.rajaampat.view.activity.cameraActivity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.Image;
import android.os.Bundle;
import android.util.Base64;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ExperimentalGetImage;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.LifecycleCameraController;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.common.util.concurrent.ListenableFuture;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.CameraCommons;
import com.dorbetec.rajaampat.common.Commons;
import com.dorbetec.rajaampat.common.StringUtil;
import com.dorbetec.rajaampat.datasource.local.Preferences;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

public class CameraFragment extends Fragment {


    private View viewRoot;
    private PreviewView previewView;
    private Button shutterButton;
    private TextView guideText, headerTitle, cameraGuideDescription;
    private LifecycleCameraController lifecycleCameraController;
    private LayoutInflater layoutInflater;
    private ImageView maskID, maskSelfie;
    private String cameraGuideDescriptionContentId, cameraGuideDescriptionContentNpwp, idText, npwpText, selfieText;
    private Button closeButton;
    /**
     * Defaults to "ID" and is replaced in onCreateView by the intent extra; a value other than
     * SELFIE, ID or NPWP keeps the inflated layout but is handled as a document by the encoder,
     * lens choice and guide dialog.
     */
    private String photoType = "ID";
    /**
     * Requested in onCreate and consumed in initCamera; it stays null if no context was attached
     * during onCreate.
     */
    private ListenableFuture<ProcessCameraProvider> cameraProviderListenableFuture;
    /**
     * Null until initCamera's provider listener builds it; the shutter handler ignores presses
     * until then.
     */
    private ImageCapture imageCapture;
    private ActivityResultLauncher<String> requestPermissionLauncher = CameraCommons.requestPermission(this);

    public static CameraFragment newInstance() {

        return new CameraFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Context context = getContext();

        if (context != null) {

            // Starts the asynchronous lookup of the process-wide camera provider; initCamera waits
            // on it through a listener rather than blocking.
            cameraProviderListenableFuture = ProcessCameraProvider.getInstance(context);

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Context context = getContext();

        if (context != null) {

            // The permission request does not block, so the view is built and the camera
            // initialised whatever the user answers.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionLauncher.launch(
                        Manifest.permission.CAMERA
                );
            }
        }

        viewRoot = inflater.inflate(R.layout.fragment_camera, container, false);
        previewView = viewRoot.findViewById(R.id.camera_preview);
        shutterButton = viewRoot.findViewById(R.id.camera_shutter_button);
        guideText = viewRoot.findViewById(R.id.guide_text);
        headerTitle = viewRoot.findViewById(R.id.title);
        cameraGuideDescription = viewRoot.findViewById(R.id.camera_guide_description);
        layoutInflater = inflater;

        // FIT_CENTER scales the whole camera frame to fit inside the view without cropping it.
        previewView.setScaleType(PreviewView.ScaleType.FIT_CENTER);

        closeButton = viewRoot.findViewById(R.id.close_button);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FragmentActivity activity = getActivity();

                // The fragment can already be detached from its activity when the click arrives.
                if (activity == null) {
                    return;
                }

                activity.finish();
            }
        });

        maskID = viewRoot.findViewById(R.id.camera_mask_ktp);
        maskSelfie = viewRoot.findViewById(R.id.camera_mask_selfie);

        cameraGuideDescriptionContentId = getString(R.string.camera_guide_description_content_id);
        cameraGuideDescriptionContentNpwp = getString(R.string.camera_guide_description_content_npwp);

        idText = getResources().getString(R.string.samsung_card_camera_id_text);
        npwpText = getString(R.string.samsung_card_camera_npwp_text);
        selfieText = getResources().getString(R.string.samsung_card_camera_selfie_text);

        FragmentActivity activity = getActivity();

        if (activity != null) {

            Intent intent = activity.getIntent();

            if (intent != null && intent.getExtras() != null) {

                final Bundle extras = intent.getExtras();
                // Read from the host activity's intent, not from fragment arguments; a missing
                // extra yields "ID".
                photoType = extras.getString("SAMSUNG_CARD_PHOTO_TYPE", "ID");
            }
        }

        // SELFIE shows the selfie mask and hides the description; ID and NPWP share the ID mask
        // and differ only in title and description text; any other value leaves the views as
        // inflated.
        switch (photoType) {
            case "SELFIE":
                maskID.setVisibility(View.GONE);
                maskSelfie.setVisibility(View.VISIBLE);
                maskSelfie.setScaleType(ImageView.ScaleType.FIT_CENTER);
                headerTitle.setText(R.string.header_title_selfie);
                cameraGuideDescription.setVisibility(View.GONE);
                break;
            case "ID":
                maskID.setVisibility(View.VISIBLE);
                maskID.setScaleType(ImageView.ScaleType.FIT_CENTER);
                maskSelfie.setVisibility(View.GONE);
                headerTitle.setText(R.string.header_title_id);
                cameraGuideDescription.setVisibility(View.VISIBLE);
                cameraGuideDescription.setText(cameraGuideDescriptionContentId);
                break;
            case "NPWP":
                maskID.setVisibility(View.VISIBLE);
                maskID.setScaleType(ImageView.ScaleType.FIT_CENTER);
                maskSelfie.setVisibility(View.GONE);
                headerTitle.setText(R.string.header_title_npwp);
                cameraGuideDescription.setVisibility(View.VISIBLE);
                cameraGuideDescription.setText(cameraGuideDescriptionContentNpwp);
                break;
            default:
                break;
        }

        guideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Commons.isSpamming()) {
                    return;
                }
                if (getContext() == null) {
                    return;
                }
                // Layout and bullet text are chosen by the same chain: SELFIE, then ID, and every
                // other value, unknown ones included, falls through to the NPWP variant.
                View modal = layoutInflater.inflate(photoType.equals("SELFIE") ? R.layout.samsungcard_camera_selfie_guideline : photoType.equals("ID") ? R.layout.samsungcard_camera_id_guideline : R.layout.samsungcard_camera_npwp_guideline, null);
                final Dialog spayDialog = new Dialog(getContext(), R.style.SamsungCardDialog);
                modal.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        spayDialog.dismiss();
                    }
                });
                TextView description = ((TextView) modal.findViewById(R.id.dialog_description));
                description.setText(StringUtil.getBulletString(photoType.equals("SELFIE") ? selfieText : photoType.equals("ID") ? idText : npwpText));
                spayDialog.setContentView(modal);
                // The window attributes are changed after setContentView so the dialog spans the
                // full width and sits at the bottom of the screen.
                WindowManager.LayoutParams wmlp = spayDialog.getWindow().getAttributes();
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.gravity = Gravity.BOTTOM;
                spayDialog.getWindow().setAttributes(wmlp);

                spayDialog.show();
            }
        });

        // Runs after photoType is known, because bindPreview picks the lens from it.
        initCamera();

        return viewRoot;
    }

    /**
     * Decodes the captured JPEG to a Bitmap and rotates it 90 degrees for documents or 270 for
     * selfies. It crops documents to their middle band and re-encodes as JPEG, lowering the
     * quality until the Base64 text measures at most 512 KB.
     */
    private String encodeByteArray(byte[] imageByteArray) {
        final Matrix mat = new Matrix();

        if (!photoType.equals("SELFIE")) {
            mat.postRotate(90);
        } else {
            mat.postRotate(270);
        }

        // decodeByteArray returns null for bytes it cannot decode; the next line then throws, and
        // the capture callback catches and logs that.
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length, null);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);

        // Document photos keep only the middle half of the image
        if (!photoType.equals("SELFIE")) {
            // For a rotated height of 1600 the crop starts at y = 400 and keeps 800 rows across
            // the full width.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, scaledBitmap.getHeight() / 4, scaledBitmap.getWidth(), scaledBitmap.getHeight() * 2 / 4);
        }

        // The limit applies to the Base64 text, not the JPEG, and is compared after integer
        // division by 1024. That means up to 525,311 bytes still counts as 512 and passes.
        int imageMaxSize = 512;

        int quality = 100;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
        String encodedToBase64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

        // Lower the JPEG quality until the Base64 text fits in imageMaxSize KB
        while ((encodedToBase64.getBytes(StandardCharsets.UTF_8).length / 1024) > imageMaxSize) {

            // Quality goes 100, 90 … 10 by tens, then 8, 6, 4, 2 by twos, then 1 and 0. The next
            // step would be -1, so the loop breaks and returns the quality-0 text even if it is
            // still over the limit.
            if (quality > 10) {
                quality -= 10;
            } else if (quality > 2) {
                quality -= 2;
            } else {
                quality--;
            }

            if (quality < 0) {
                break;
            }

            // A fresh stream each round, so the size is measured on this quality's output alone.
            byteArrayOutputStream = new ByteArrayOutputStream();
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            encodedToBase64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        }

        return encodedToBase64;
    }

    /**
     * Registers a main-thread listener that builds the ImageCapture use case and binds it with the
     * preview once the provider is ready, then wires the shutter button. The button is wired
     * immediately, but presses do nothing until imageCapture exists.
     */
    private void initCamera() {

        final Context context = getContext();

        if (context != null) {
            cameraProviderListenableFuture.addListener(() -> {
                try {
                    final ProcessCameraProvider cameraProvider = cameraProviderListenableFuture.get();
                    // Capture is requested at rotation 0 with a 1200x1600 target resolution and
                    // quality favoured over latency; encodeByteArray applies the rotation
                    // afterwards.
                    imageCapture = new ImageCapture.Builder()
                            .setTargetRotation(Surface.ROTATION_0)
                            .setTargetResolution(new Size(1200, 1600))
                            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                            .build();
                    bindPreview(cameraProvider);

                } catch (Exception exception) {
                    // Any exception from getting the provider or binding is logged and otherwise
                    // ignored.
                    Timber.e(exception.getMessage());
                }
            }, ContextCompat.getMainExecutor(context));
        }

        shutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Commons.isSpamming()) {
                    return;
                }

                final Context context = getContext();

                // Skips presses made before the listener built imageCapture or after the fragment
                // lost its context.
                if (context != null && imageCapture != null) {
                    imageCapture.takePicture(
                            ContextCompat.getMainExecutor(context),
                            new ImageCapture.OnImageCapturedCallback() {
                                @OptIn(markerClass = ExperimentalGetImage.class)
                                @Override
                                public void onCaptureSuccess(@NonNull ImageProxy image) {
                                    // With the default JPEG output, plane 0 of the captured image
                                    // holds the whole encoded JPEG, so its bytes go straight to
                                    // encodeByteArray.
                                    final Image cameraImage = image.getImage();

                                    try {

                                        ByteBuffer buffer = cameraImage.getPlanes()[0].getBuffer();
                                        byte[] bytes = new byte[buffer.capacity()];
                                        buffer.get(bytes);
                                        String encodedToBase64 = encodeByteArray(bytes);

                                        // CameraUploadActivity reads this stored string back for
                                        // its preview, so it must be written before that activity
                                        // starts.
                                        Preferences.setCameraImageBase64SamsungCard(encodedToBase64);

                                    } catch (Exception exception) {
                                        // On any failure the image is still closed and the upload
                                        // screen is not opened, so the user stays on the camera.
                                        Timber.e(exception.getMessage());
                                        image.close();
                                        return;
                                    }

                                    // The ImageProxy is closed on both paths so CameraX can
                                    // release its buffer.
                                    image.close();

                                    Intent intent = new Intent(getActivity(), CameraUploadActivity.class);
                                    intent.putExtra("SAMSUNG_CARD_PHOTO_TYPE", photoType);
                                    // The outcome comes back through activityResultLauncher below.
                                    activityResultLauncher.launch(intent);
                                }

                                @Override
                                public void onError(@NonNull ImageCaptureException exception) {
                                    // Capture errors are only logged; the shutter stays usable for
                                    // another attempt.
                                    Timber.e(exception.getMessage());
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * Builds a 4:3 preview at rotation 0 and picks the front lens for SELFIE and the back lens
     * otherwise. It binds the preview and imageCapture to this fragment's lifecycle so CameraX
     * opens and closes the camera with it.
     */
    private void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {

        Preview preview = new Preview.Builder()
                .setTargetRotation(Surface.ROTATION_0)
                .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                .build();

        int lensFacingInt;

        if (photoType.equals("SELFIE")) {
            lensFacingInt = CameraSelector.LENS_FACING_FRONT;
        } else {
            lensFacingInt = CameraSelector.LENS_FACING_BACK;
        }

        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(lensFacingInt).build();

        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        // imageCapture must already be built; initCamera's listener assigns it just before calling
        // here.
        Camera camera = cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture, preview);

        CameraControl cameraControl = camera.getCameraControl();
        float zoomRatio = 1f;
        // Sets the zoom to 1x, the unzoomed view.
        cameraControl.setZoomRatio(zoomRatio);
    }

    /**
     * Registered in a field initializer so registration happens before the fragment is created, as
     * the Activity Result API requires. Only RESULT_OK with "upload" true finishes the host
     * activity. Cancel, close or back return RESULT_CANCELED and leave the camera open for a
     * retake.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = result.getData();

                        if (intent != null) {
                            if (intent.getBooleanExtra("upload", false)) {
                                FragmentActivity activity = getActivity();

                                if (activity != null) {
                                    activity.finish();
                                }
                            }
                        }

                    }
                }
            });
}
