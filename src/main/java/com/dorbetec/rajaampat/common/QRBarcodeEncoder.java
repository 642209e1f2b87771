/*
 * Renders QR codes as bitmaps whose three corner finder patterns are redrawn as rounded,
 * anti-aliased squares, and passes every other format to a plain BarcodeEncoder. encodeBitmap
 * squares the requested size and encodes the matrix. createBitmap then turns the matrix into black
 * and white pixels and uses findRect to locate the top-left pattern. It mirrors that box to the
 * top-right and bottom-left corners and has drawEyes paint over all three on a copy of the plain
 * image. If the top-left quadrant holds no black pixel, the copy is returned without redrawn
 * patterns.
 */
package com.dorbetec.rajaampat.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.Map;

public class QRBarcodeEncoder  extends BarcodeEncoder {
    private final static int WHITE = 0xFFFFFFFF;
    private final static int BLACK = 0xFF000000;

    QRBarcodeEncoder(int blackMode){

    }
    /**
     * Scans the region row by row for the first black pixel, then grows a box from it rightwards
     * along that row and downwards along that column while pixels stay black; right and bottom are
     * exclusive edges. The loop conditions stop at the first hit, so at most one box is built, and
     * null is returned when the region has no black pixel.
     */
    private RectF findRect(int[] pixels, int x0, int y0, int x1, int y1, int width, int height){
        RectF rect = null;
        for(int y = y0; y < y1 && rect == null; y++){
            for(int x = x0; x < x1 && rect == null; x++){
                if(pixels[x + (y * width)] == BLACK){
                    rect = new RectF();

                    rect.left = x;
                    rect.top = y;

                    int x2 = x + 1;
                    while(pixels[x2 + (y * width)] == BLACK)
                        x2++;
                    rect.right = x2;

                    int y2 = 1;
                    while(pixels[x + ((y + y2) * width)] == BLACK)
                        y2++;
                    rect.bottom = y + y2;
                }
            }
        }
        return rect;
    }
    /**
     * Clears the box to white, then draws three nested rounded squares (black, white, black), each
     * inset by one eighth of the box width from the previous one. For an 80-pixel box, unit is 10,
     * the corner radii are 35.2, 26.4 and 22, and the inner black square spans 40 pixels.
     */
    private void drawEyes(RectF eye, Canvas canvas){
        float unit = (eye.right - eye.left) / 8;

        float radius1 = (eye.right - eye.left) * 0.22f;
        float radius2 = radius1 * 2;
        float radius3 = radius1 * 1.5f;
        float radius4 = radius1 * 1.25f;

        Paint blackPaint = new Paint();
        blackPaint.setColor(BLACK);
        blackPaint.setAntiAlias(true);

        Paint whitePaint = new Paint();
        whitePaint.setColor(WHITE);
        whitePaint.setAntiAlias(true);

        RectF whiteFrameRect = new RectF(eye.left, eye.top, eye.right, eye.bottom);
        canvas.drawRect(whiteFrameRect, whitePaint);

        // draw main area
        RectF area1 = new RectF(eye.left, eye.top, eye.right, eye.bottom);
        canvas.drawRoundRect(area1, radius2, radius2, blackPaint);

        RectF area2 = new RectF(
                area1.left + unit,
                area1.top + unit,
                area1.right - unit,
                area1.bottom - unit
        );
        canvas.drawRoundRect(area2, radius3, radius3, whitePaint);

        RectF area3 = new RectF(
                area2.left + unit,
                area2.top + unit,
                area2.right - unit,
                area2.bottom - unit
        );
        canvas.drawRoundRect(area3, radius4, radius4, blackPaint);

    }
    @Override
    public Bitmap createBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        // read pixels
        int[] pixels = new int[width * height];
        // Packs the matrix row-major as x + y * width, the index layout findRect reads.
        for(int y = 0; y < height; y++){
            int offset = y * width;
            for(int x = 0; x < width; x++){
                pixels[offset + x] = matrix.get(x, y) ? BLACK : WHITE;
            }
        }

        // create bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        // find rect
        RectF left = findRect(pixels, 0, 0, width / 2, height / 2,
                width, height);

        RectF right = null, bottom = null;
        if(left != null){
            // The other two boxes mirror the top-left one: the right box sits as far from the
            // right edge as the left box does from the left edge, and the bottom box likewise from
            // the bottom. With width 300 and a left box from 20 to 90, w is 71 and the right box
            // runs from 209 to 280.
            float w = left.right - left.left + 1;

            right = new RectF(
                    width - w - left.left,
                    left.top,
                    width - left.left,
                    left.bottom
            );

            bottom = new RectF(
                    left.left,
                    height - w - left.top,
                    left.right,
                    height - left.top
            );
        }

        // putting rects to new bitmap
        Bitmap bitmap2 = Bitmap.createBitmap(
                bitmap.getWidth(),
                bitmap.getHeight(),
                bitmap.getConfig()
        );

        Canvas canvas = new Canvas(bitmap2);
        Matrix matrix2 = new Matrix();

        Paint black = new Paint();
        black.setColor(BLACK);

        Paint white = new Paint();
        white.setColor(WHITE);

        // The identity matrix copies the plain code unscaled at the origin, so the redrawn
        // patterns land on the same coordinates.
        canvas.drawBitmap(bitmap, matrix2, null);

        if(left != null)
            drawEyes(left, canvas);

        if(right != null)
            drawEyes(right, canvas);

        if(bottom != null)
            drawEyes(bottom, canvas);

        return bitmap2;
    }

    @Override
    public Bitmap encodeBitmap(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {

        if (format != BarcodeFormat.QR_CODE)
            return (new BarcodeEncoder()).encodeBitmap(contents, format, width, height, hints);

        // Uses the larger side for both, so 300 by 200 becomes 300 by 300.
        height = (width >= height) ? width : height;
        width = height;

        BitMatrix result = this.encode(contents, format, width, height, hints);

        return createBitmap(result);
    }
}
