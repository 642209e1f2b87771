package com.dorbetec.rajaampat.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.List;

public class SPayViewFinderView extends ViewfinderView {
    private Path mPath = null;

    public SPayViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // self refresh to update Mask, Border and Possible Result Points
        refreshSizes();
        // zxing-android-embedded 4.x keeps the preview framing rect on the camera preview only.
        Rect previewFramingRect = cameraPreview != null ? cameraPreview.getPreviewFramingRect() : null;
        if (framingRect == null || previewFramingRect == null) {
            return;
        }
        Rect frame = framingRect;
        Rect previewFrame = previewFramingRect;
        int width = getWidth();
        int height = getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // The path is built once from the first framing rect and reused on later draws.
        if (mPath == null){
            mPath = new Path();
            mPath.reset();
            mPath.addRoundRect(frame.left, frame.top, frame.right, frame.bottom, 50, 50, Path.Direction.CW);
            // The inverse fill makes the clip cover everything outside the rounded frame, so only
            // the exterior is darkened.
            mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        }

        // Save and restore keep the clip from affecting the laser and point drawing below.
        canvas.save();
        canvas.clipPath(mPath);
        canvas.drawRect(0, 0, width, height, paint);
        canvas.restore();

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(CURRENT_POINT_OPACITY);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {

            // Draw a "laser scanner" line through the middle to show decoding is active
            paint.setColor(laserColor);
            paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
            // Cycles through SCANNER_ALPHA so the laser pulses from frame to frame.
            scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
            int middle = frame.height() / 2 + frame.top;
            float passOffset = 0.10f;
            // A 3 px line that runs 10% of the frame width past each side, so a 600 px frame
            // overhangs by 60 px on each side.
            canvas.drawRect(frame.left - (frame.width() * passOffset), middle - 1.5f, frame.right + (frame.width() * passOffset), middle + 1.5f, paint);

            // Maps result points from preview-frame coordinates to view coordinates.
            float scaleX = (float) frame.width() / previewFrame.width();
            float scaleY = (float) frame.height() / previewFrame.height();

            int frameLeft = frame.left;
            int frameTop = frame.top;

            // Points from the previous draw fade at half opacity and half size, then are dropped.
            if (!lastPossibleResultPoints.isEmpty()) {
                paint.setAlpha(CURRENT_POINT_OPACITY / 2);
                paint.setColor(resultPointColor);
                for (ResultPoint point : lastPossibleResultPoints) {
                    canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX), frameTop
                            + (int) (point.getY() * scaleY), POINT_SIZE / 2.0f, paint);
                }
                lastPossibleResultPoints.clear();
            }

            if (!possibleResultPoints.isEmpty()) {
                paint.setAlpha(CURRENT_POINT_OPACITY);
                paint.setColor(resultPointColor);
                for (ResultPoint point : possibleResultPoints) {
                    canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX), frameTop
                            + (int) (point.getY() * scaleY), POINT_SIZE, paint);
                }

                // Swap, pull the results if other comes while rendering the canvas
                List<ResultPoint> temp = possibleResultPoints;
                possibleResultPoints = lastPossibleResultPoints;
                lastPossibleResultPoints = temp;
                possibleResultPoints.clear();
            }

            // Request another update at the animation interval, but only repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(ANIMATION_DELAY, frame.left - POINT_SIZE, frame.top - POINT_SIZE, frame.right + POINT_SIZE, frame.bottom + POINT_SIZE);
        }
    }
}
