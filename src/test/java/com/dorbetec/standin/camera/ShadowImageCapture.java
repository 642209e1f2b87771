/*
 * A test sets one static JPEG file, and each takePicture call reads it, wraps its bytes in a
 * JpegImage sized by decoding the file, and posts onCaptureSuccess with a JpegImageProxy on the
 * caller's executor. With no file set, the callback instead gets onError with ERROR_CAMERA_CLOSED,
 * and when the read fails it gets ERROR_FILE_IO, also on the executor. The proxy forwards format,
 * size, planes and close to the image and reports zero rotation, an empty tag bundle and an
 * identity sensor transform. The photo is static, so every instance shares it and it stays set
 * until setPhoto changes it.
 */
package com.dorbetec.standin.camera;

import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.Image;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.concurrent.Executor;

import javax.imageio.ImageIO;

/**
 * Stands in for the camera device behind CameraX's ImageCapture (there is no camera under
 * Robolectric): a capture hands back the photo in a JPEG file that the test "holds in front of
 * the lens", as a JPEG ImageProxy whose single plane holds the whole file, the way a device's
 * JPEG capture arrives. Without a photo the capture fails as a closed camera does. Use with
 * {@code @Config(shadows = ShadowImageCapture.class, instrumentedPackages = "androidx.camera.core")}.
 */
@Implements(ImageCapture.class)
public class ShadowImageCapture {

    /**
     * Null makes the next capture fail with ERROR_CAMERA_CLOSED.
     */
    private static File photo;

    /** The JPEG file the next captures return. */
    public static void setPhoto(File jpeg) {
        photo = jpeg;
    }

    @Implementation
    protected void takePicture(Executor executor, ImageCapture.OnImageCapturedCallback callback) {
        // Checked on each call, so a test can clear or swap the photo between captures.
        if (photo == null) {
            // Failure is posted through the executor like success, so the callback runs where the
            // caller chose.
            executor.execute(() -> callback.onError(new ImageCaptureException(ImageCapture.ERROR_CAMERA_CLOSED, "No camera", null)));
            return;
        }
        try {
            // The whole file, headers included, becomes the plane's bytes and is never re-encoded,
            // so the caller reads exactly the test's file.
            byte[] jpeg = Files.readAllBytes(photo.toPath());
            // Decoded only to learn width and height for the image and the proxy's default crop
            // rectangle.
            BufferedImage size = ImageIO.read(photo);
            JpegImage image = new JpegImage(jpeg, size.getWidth(), size.getHeight());
            // The image is fully built before posting, so a read failure goes to the catch below
            // and never reaches onCaptureSuccess.
            executor.execute(() -> callback.onCaptureSuccess(new JpegImageProxy(image)));
        } catch (IOException e) {
            // An unreadable file maps to ERROR_FILE_IO, with the I/O exception kept as the cause.
            executor.execute(() -> callback.onError(new ImageCaptureException(ImageCapture.ERROR_FILE_IO, e.getMessage(), e)));
        }
    }

    /** A captured JPEG frame: one plane with the compressed file. */
    static final class JpegImage extends Image {
        private final int width;
        private final int height;
        private final Plane plane;
        /**
         * Fixed at construction, during takePicture, so every read of the ImageInfo timestamp
         * gives the same value.
         */
        private final long timestamp = System.nanoTime();

        JpegImage(byte[] jpeg, int width, int height) {
            this.width = width;
            this.height = height;
            // Wrapping shares the array, with position 0 and limit at the file length; getBuffer
            // returns this one buffer each time, so a reader that advances its position leaves it
            // advanced for the next reader.
            ByteBuffer buffer = ByteBuffer.wrap(jpeg);
            this.plane = new Plane() {
                @Override
                public int getRowStride() {
                    // Compressed data has no row or pixel layout, so both strides are 0.
                    return 0;
                }

                @Override
                public int getPixelStride() {
                    return 0;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            };
            // The inherited validity flag is set here and cleared by close, marking the frame open
            // in between.
            mIsImageValid = true;
        }

        @Override
        public int getFormat() {
            return ImageFormat.JPEG;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            // A new array on each call, but it always holds the same Plane and so the same buffer.
            return new Plane[] {plane};
        }

        @Override
        public void close() {
            // Only clears the validity flag; the buffer is not released.
            mIsImageValid = false;
        }
    }

    /** CameraX's view of the frame. */
    static final class JpegImageProxy implements ImageProxy {
        private final JpegImage image;
        private Rect cropRect;

        JpegImageProxy(JpegImage image) {
            this.image = image;
            // Starts as the full frame, e.g. (0, 0, 4032, 3024) for a 4032x3024 photo; setCropRect
            // replaces it by reference, and getCropRect returns that same Rect.
            this.cropRect = new Rect(0, 0, image.getWidth(), image.getHeight());
        }

        @Override
        public void close() {
            // Closes the shared JpegImage, so the frame from getImage is closed too.
            image.close();
        }

        @NonNull
        @Override
        public Rect getCropRect() {
            return cropRect;
        }

        @Override
        public void setCropRect(Rect rect) {
            cropRect = rect;
        }

        @Override
        public int getFormat() {
            return image.getFormat();
        }

        @Override
        public int getHeight() {
            return image.getHeight();
        }

        @Override
        public int getWidth() {
            return image.getWidth();
        }

        @NonNull
        @Override
        public PlaneProxy[] getPlanes() {
            // Each call wraps plane 0 in a fresh PlaneProxy that reads through to it, so the
            // strides are 0 and the buffer is the image's one ByteBuffer.
            Image.Plane plane = image.getPlanes()[0];
            return new PlaneProxy[] {new PlaneProxy() {
                @Override
                public int getRowStride() {
                    return plane.getRowStride();
                }

                @Override
                public int getPixelStride() {
                    return plane.getPixelStride();
                }

                @NonNull
                @Override
                public ByteBuffer getBuffer() {
                    return plane.getBuffer();
                }
            }};
        }

        @NonNull
        @Override
        public ImageInfo getImageInfo() {
            // Built anew on each call but reading the same image, so the timestamp matches between
            // calls.
            return new ImageInfo() {
                @NonNull
                @Override
                public TagBundle getTagBundle() {
                    return TagBundle.emptyBundle();
                }

                @Override
                public long getTimestamp() {
                    return image.getTimestamp();
                }

                @Override
                public int getRotationDegrees() {
                    // Rotation is 0 here and in the EXIF data, so the JPEG's pixels are taken as
                    // upright.
                    return 0;
                }

                @NonNull
                @Override
                public Matrix getSensorToBufferTransformMatrix() {
                    // An identity matrix: buffer coordinates are taken as sensor coordinates.
                    return new Matrix();
                }

                @Override
                public void populateExifData(@NonNull ExifData.Builder exifBuilder) {
                    exifBuilder.setOrientationDegrees(0);
                }
            };
        }

        @Override
        public Image getImage() {
            return image;
        }
    }
}
