/*
 * Places the scanner's framing rectangle vertically between two screen fractions stored in
 * Preferences. When either fraction lies outside 0 to 1, it falls back to the library's own
 * placement. The two-argument constructor sizes the frame as a square once the view can report its
 * size. calculateFramingRect then centres that square horizontally and on the midpoint of the two
 * fractions.
 */
package com.dorbetec.rajaampat.utility;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.Size;
import com.dorbetec.rajaampat.datasource.local.Preferences;

public class SPayBarcodeView extends BarcodeView {
    public SPayBarcodeView(Context context) {
        super(context);
    }

    public SPayBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Posting runs the sizing later on the UI thread instead of inside the constructor, where
        // the view has no size yet.
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                setFramingRectSize(new Size(calculateLength(getHeight(), getWidth()), calculateLength(getHeight(), getWidth())));
            }
        });
    }

    public SPayBarcodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void decodeSingle(BarcodeCallback callback) {
        super.decodeSingle(callback);
    }

    @Override
    protected Rect calculateFramingRect(Rect container, Rect surface) {
        float qrcodeTopPosition = Preferences.getQrScanTopPosition();
        float qrcodeBottomPosition = Preferences.getQrScanBottomPosition();
        if (qrcodeTopPosition < 0 || qrcodeTopPosition > 1 || qrcodeBottomPosition < 0 || qrcodeBottomPosition > 1) {
            return super.calculateFramingRect(container, surface);
        }

        //intersection is the part of the container that is used for the qr code
        Rect intersection = new Rect(container);

        if (getFramingRectSize() != null) {
            // Size is specified explicitly.
            float verticalCenter = qrcodeTopPosition + ((qrcodeBottomPosition - qrcodeTopPosition) / 2);
            // With container height 1000, fractions 0.2 and 0.6 and a 300-pixel frame, the centre
            // is 0.4 and newTop is 400 - 150 = 250.
            int newTop = (int) ((intersection.height() * verticalCenter) - getFramingRectSize().height / 2.0f);
            // Sets intersection to a size specified by framingRectSize
            intersection.inset(Math.max(0, (intersection.width() - getFramingRectSize().width) / 2),
                    Math.max(0, (intersection.height() - getFramingRectSize().height) / 2));
            // Only the vertical position moves; left keeps the horizontal inset. newTop is
            // measured from zero, not from the container's top.
            intersection.offsetTo(intersection.left, newTop);
            // framing rect should be inside of the surface
            intersection.intersect(surface);
            return intersection;
        }
        // Without an explicit size, the container is shrunk by a margin taken from its smaller
        // side, then trimmed so it is never taller than wide.
        int margin = (int) Math.min(intersection.width() * getMarginFraction(), intersection.height() * getMarginFraction());
        intersection.inset(margin, margin);
        if (intersection.height() > intersection.width()) {
            // We don't want a frame that is taller than wide.
            intersection.inset(0, (intersection.height() - intersection.width()) / 2);
        }
        return intersection;
    }

    /**
     * The side is the span between the two fractions minus a tenth of the height, or half the
     * height when that is not positive (NaN included), capped at 65% of the width. Height 1000,
     * fractions 0.2 and 0.6, width 400: 300 is capped to 260.
     */
    private int calculateLength(float height, float width) {
        float qrScanLength = (Preferences.getQrScanBottomPosition() - Preferences.getQrScanTopPosition() - 0.1f) * height;
        if (!(qrScanLength > 0)) {
            qrScanLength = height / 2;
        }
        qrScanLength = Math.min(qrScanLength, width * 0.65f);
        return (int) qrScanLength;
    }
}
