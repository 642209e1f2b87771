package com.google.mlkit.vision.barcode.common;

// Stand-in for ML Kit's barcode result (its scanner needs Google's native models): one code found
// in an image, with the text it holds. Only the members the app uses.

public class Barcode {

    public static final int FORMAT_QR_CODE = 256;

    private final int format;
    private final String rawValue;

    public Barcode(int format, String rawValue) {
        this.format = format;
        this.rawValue = rawValue;
    }

    public int getFormat() {
        return format;
    }

    public String getRawValue() {
        return rawValue;
    }
}
