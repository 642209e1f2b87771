/*
 * Scans QR codes from two sources: live frames from the back camera, and an image the user picks
 * in the photo picker. In both cases the raw value of the first barcode found goes to the
 * presenter's openDanaQrWebview. onCreate starts fetching the CameraX provider, builds two ML Kit
 * scanners limited to the QR format, and takes the presenter from the hosting DanaQrActivity;
 * onDestroy closes both scanners. onCreateView asks for the camera permission if it is missing,
 * wires the close, gallery and torch buttons, and calls initCamera. initCamera waits for the
 * provider on the main thread, installs the frame analyzer, and then binds analysis and preview to
 * this fragment's lifecycle.
 */
package com.dorbetec.rajaampat.view.activity.danaActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.media.Image;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.dorbetec.rajaampat.R;
import com.dorbetec.rajaampat.common.CameraCommons;
import com.dorbetec.rajaampat.datasource.local.ImageUtil;
import com.dorbetec.rajaampat.presenter.DanaPresenter;

import java.util.List;

import timber.log.Timber;

/**
 * @Description: screen for scanning dana qr
 */
public class DanaQrFragment extends Fragment {
    private View viewRoot;
    private View galleryButton;
    private View flashButton;
    private View closeButton;
    private LayoutInflater layoutInflater;
    private PreviewView previewView;
    /**
     * Camera frames and picked images use separate scanner clients built from the same options;
     * both are closed in onDestroy.
     */
    private BarcodeScanner cameraBarcodeScanner;
    private BarcodeScanner galleryBarcodeScanner;
    private BarcodeScannerOptions barcodeScannerOptions;
    private Camera camera;

    /**
     * Set only in onCreate, and only when a context is present; initCamera adds its listener to
     * this future, so onCreate must run first.
     */
    private ListenableFuture<ProcessCameraProvider> cameraProviderListenableFuture;
    private ImageAnalysis imageAnalysis;
    /**
     * Torch state last requested by the flash button; it starts false in onCreate and flips on
     * each tap once the camera is bound.
     */
    private Boolean isTorchEnabled;

    private DanaPresenter danaPresenter;

    /**
     * Created from this fragment during construction; onCreateView launches it with the camera
     * permission when that permission is not yet granted.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher = CameraCommons.requestPermission(this);

    // Registers a photo picker activity launcher in single-select mode.
    ActivityResultLauncher<PickVisualMediaRequest> pickMedia =
            registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
                // fromFilePath opens the picked content URI and throws if the image can't be read;
                // that error, like any other in this block, is printed and the pick is otherwise
                // ignored.
                try {
                    // Read and process selected image.
                    InputImage inputImage = InputImage.fromFilePath(requireContext(), uri);
                    // Decoding is asynchronous; only the first barcode of a non-empty result is
                    // forwarded, and an image with no QR code does nothing.
                    galleryBarcodeScanner.process(inputImage)
                            .addOnSuccessListener((dataScan) -> {
                                if (!dataScan.isEmpty()) {
                                    final String qrData = dataScan.get(0).getRawValue();
                                    danaPresenter.openDanaQrWebview(qrData);
                                }
                            }).addOnFailureListener((e) -> {
                                e.printStackTrace();
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Callback is invoked after the user selects a media item or closes the
                // photo picker.
                if (uri != null) {
                    Log.d("PhotoPicker", "Selected URI: " + uri);
                } else {
                    Log.d("PhotoPicker", "No media selected");
                }
            });

    /**
     * Takes no arguments, so the fragment carries no Bundle state.
     */
    public static DanaQrFragment newInstance() {
        return new DanaQrFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Context thisContext = getContext();
        if (thisContext != null) {
            // getInstance returns a future that completes once the CameraX provider is ready;
            // initCamera later waits on it.
            cameraProviderListenableFuture = ProcessCameraProvider.getInstance(thisContext);
        }

        // setup inference configuration
        barcodeScannerOptions = new BarcodeScannerOptions.Builder()
                .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                .build();
        // Restricting the formats to QR means other barcode types in a frame or picture are not
        // reported.
        cameraBarcodeScanner = BarcodeScanning.getClient(barcodeScannerOptions);
        galleryBarcodeScanner = BarcodeScanning.getClient(barcodeScannerOptions);

        // get presenter
        danaPresenter = ((DanaQrActivity) requireActivity()).getDanaPresenter();

        // Starts with the torch off, which matches a newly bound camera.
        isTorchEnabled = false;
    }

    @Override
    public void onDestroy() {
        // Only the scanner clients need releasing here; the camera use cases are bound to this
        // fragment's lifecycle, so CameraX stops them with it.
        cameraBarcodeScanner.close();
        galleryBarcodeScanner.close();
        super.onDestroy();
    }

    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final Context thisContext = getContext();
        if (thisContext != null) {
            // Asks for the camera permission when it is not granted; view setup and initCamera
            // carry on in this same call, whatever the answer.
            if (ContextCompat.checkSelfPermission(thisContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionLauncher.launch(Manifest.permission.CAMERA);
            }
        }

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        viewRoot = inflater.inflate(R.layout.fragment_camera_qr_dana, container, false);
        previewView = viewRoot.findViewById(R.id.camera_preview);
        galleryButton = viewRoot.findViewById(R.id.gallery_button);
        flashButton = viewRoot.findViewById(R.id.flash_button);
        layoutInflater = inflater;
        // FILL_CENTER scales the preview to fill the view, keeping it centered and cropping what
        // overflows.
        previewView.setScaleType(PreviewView.ScaleType.FILL_CENTER);
        closeButton = viewRoot.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity returns null once the fragment is detached; the tap is ignored then.
                if(getActivity()==null){
                    return;
                }
                getActivity().finish();
            }
        });

        // Binding completes later on the main thread, so the flash button can be tapped while
        // camera is still null.
        initCamera();

        // The picked image comes back through the pickMedia callback, which decodes it with
        // galleryBarcodeScanner.
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch the photo picker and let the user choose only images.
                pickMedia.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build());
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // camera is only available once it has been bound
                if (camera == null) {
                    return;
                }
                // The torch is asked for the opposite of the tracked state, and the flag flips at
                // once without waiting on the returned future; the first tap turns false into
                // true.
                camera.getCameraControl().enableTorch(!isTorchEnabled);
                isTorchEnabled = !isTorchEnabled;
            }
        });

        return viewRoot;
    }

    /**
     * Runs once the provider future completes, on the main executor. It builds an ImageAnalysis
     * use case and binds it with a preview. Any exception from get or from binding is logged
     * through Timber, and the camera then stays unbound.
     */
    private void initCamera() {
        final Context thisContext = getContext();
        if (thisContext != null) {
            cameraProviderListenableFuture.addListener(() -> {
                try {
                    ProcessCameraProvider processCameraProvider = cameraProviderListenableFuture.get();
                    // Frames target 600x800 at rotation 0; KEEP_ONLY_LATEST drops older frames
                    // while one is being analysed, so slow decoding skips frames instead of
                    // queuing them.
                    imageAnalysis = new ImageAnalysis.Builder()
                            .setTargetRotation(Surface.ROTATION_0)
                            .setTargetResolution(new Size(600, 800))
                            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                            .build();
                    // The analyzer runs on the main thread, so the Bitmap conversion of each frame
                    // happens there too.
                    imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(thisContext), new ImageAnalysis.Analyzer() {
                        @SuppressLint("UnsafeOptInUsageError")
                        @Override
                        public void analyze(@NonNull ImageProxy imageProxy) {
                            Image mediaImage = imageProxy.getImage();
                            // Only non-null YUV_420_888 frames are decoded; ImageUtil turns them
                            // into a Bitmap, and the frame's rotation in degrees is passed so ML
                            // Kit reads the image upright.
                            if (mediaImage != null && mediaImage.getFormat() == ImageFormat.YUV_420_888) {
                                InputImage inputImage = InputImage.fromBitmap(
                                        ImageUtil.toBitmap(mediaImage),
                                        imageProxy.getImageInfo().getRotationDegrees()
                                );
                                // As with picked images, only the first barcode's raw value is
                                // forwarded, so every analysed frame that holds a QR code calls
                                // openDanaQrWebview again.
                                cameraBarcodeScanner.process(inputImage).addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                                    @Override
                                    public void onSuccess(List<Barcode> dataScan) {
                                        imageProxy.close();
                                        if (!dataScan.isEmpty()) {
                                            final String qrData = dataScan.get(0).getRawValue();
                                            danaPresenter.openDanaQrWebview(qrData);
                                        }
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        imageProxy.close();
                                    }
                                }).addOnCompleteListener(new OnCompleteListener<List<Barcode>>() {
                                    @Override
                                    public void onComplete(@NonNull Task<List<Barcode>> task) {
                                        imageProxy.close();
                                    }
                                });
                            }
                            imageProxy.close();
                        }
                    });
                    // The analyzer is set before binding, so frames reach it as soon as the camera
                    // starts.
                    bindPreview(processCameraProvider);
                } catch (Exception e) {
                    Timber.e(e.getMessage());
                }

            }, ContextCompat.getMainExecutor(thisContext));
        }
    }

    /**
     * Binds the back camera with the analysis and preview use cases to this fragment's lifecycle;
     * the returned Camera is kept so the flash button can reach its CameraControl.
     */
    private void bindPreview(ProcessCameraProvider cameraProvider) {
        int rotation = Surface.ROTATION_0;
        Preview preview = new Preview.Builder()
                .setTargetRotation(rotation)
                .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                .build();
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        camera = cameraProvider.bindToLifecycle(this, cameraSelector, imageAnalysis, preview);
        // A zoom ratio of 1 means no zoom.
        camera.getCameraControl().setZoomRatio(1F);
    }
}
