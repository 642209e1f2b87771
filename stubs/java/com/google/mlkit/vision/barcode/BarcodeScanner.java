package com.google.mlkit.vision.barcode;

// Stand-in for ML Kit's barcode scanner client (its detector needs Google's native models); see
// BarcodeScanning for the ZXing decoder behind it.

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

public interface BarcodeScanner {

    /**
     * Finds the codes in the image off the main thread; the task's listeners run on the main
     * thread. An image without a code gives an empty list.
     */
    Task<List<Barcode>> process(InputImage image);

    /**
     * Lets go of the client. This stand-in's clients share one worker pool and hold nothing of
     * their own, so there is nothing to free.
     */
    default void close() {
    }
}
