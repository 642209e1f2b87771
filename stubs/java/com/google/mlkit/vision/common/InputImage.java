package com.google.mlkit.vision.common;

// Stand-in for ML Kit's input image (its detectors need Google's native models): the picture a
// scanner reads, from a bitmap or from an image file the content resolver opens.

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class InputImage {

    private final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Codes are found in any orientation, so the rotation needs no turning of the pixels.
     */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap);
    }

    public static InputImage fromFilePath(Context context, Uri imageUri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not an image: " + imageUri);
            }
            return new InputImage(bitmap);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
