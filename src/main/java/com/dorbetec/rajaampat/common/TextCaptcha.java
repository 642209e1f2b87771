/*
 * Holds a captcha's text and renders it into a white ARGB bitmap of the given size, with black,
 * randomly skewed and vertically jittered characters. Both generate methods set the text, where
 * null means pick random characters, and then draw. getText and getImage return the last result
 * and are null before the first generation. setTextLength must be called before generating to
 * change the random length and the column layout.
 */
package com.dorbetec.rajaampat.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import java.util.Random;

public class TextCaptcha {

    private static final String VALID_CHARACTERS =  "123456789ABCDEFGHIJKLMNPQRSTUVWXYZabcdefghijklmnpqrstuvwxyz"; // 0, O and o are left out
    private static final int DEFAULT_TEXT_LENGTH = 4;

    /**
     * Shared across instances and used only to pick characters; the time-seeded Random in
     * generateImage drives skew and jitter.
     */
    private static final Random random = new Random();

    private int mWidth;
    private int mHeight;
    private int mTextLength = DEFAULT_TEXT_LENGTH;
    private String mText;
    private Bitmap mImage;

    public TextCaptcha(int width, int height) {
        mHeight = height;
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public Bitmap getImage() {
        return mImage;
    }

    public String getText() {
        return mText;
    }

    public void setTextLength(int length){
        mTextLength = length;
    }

    /**
     * Generate Captcha image based on input value
     * @param text Input value that is displayed in the captcha image
     */
    public void generateCaptcha(String text){
        mText = text;
        mImage = generateImage();
    }

    /**
     * Generate Captcha with random letters
     */
    public void generateRandomCaptcha(){
        mText = null;
        mImage = generateImage();
    }

    private Bitmap generateImage() {
        Paint p = new Paint();
        p.setDither(true);
        p.setColor(Color.WHITE);
        Bitmap b =  Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawRect(0, 0, getWidth(), getHeight(), p);

        Paint paint = new Paint();
        paint.setDither(true);
        paint.setTextSize(getTextSize());
        paint.setTypeface(Commons.fontRobotoRegular());

        Random rand = new Random(System.currentTimeMillis());
        // An empty string is treated like null, so generateCaptcha("") also yields random text.
        if (TextUtils.isEmpty(mText)){
            mText = getRandomText(mTextLength);
        }

        // The baseline sits at three quarters of the height; for example, height 100 gives y 75
        // before jitter.
        int y = (3 * mHeight) / 4;
        int startX = mWidth/10;
        // For width 200 and length 4: startX is 20, columnWidth is (200 - 40) / 4 = 40, and x is
        // 100 - 80 = 20, so characters start at 20, 60, 100 and 140.
        int columnWidth = (getWidth() - (startX * 2)) / mTextLength;
        int x = (mWidth/2) - ( (columnWidth * mTextLength)/2 );
        for (int i = 0; i < mText.length(); i++) {
            Canvas c = new Canvas(b);
            paint.setTextSkewX(rand.nextFloat() - rand.nextFloat());
            paint.setColor(Color.BLACK);

            if (i > 0) x += columnWidth;
            // Raises each character by 0 to height/10 - 1 pixels; height must be at least 10,
            // because nextInt needs a positive bound.
            int charY = y - Math.abs(rand.nextInt(getHeight()/10));
            c.drawText(mText.toCharArray(), i, 1, x, charY, paint);
            paint.setTextSkewX(0);
        }
        return b;
    }

    private float getTextSize() {
        // Text size is the smaller of the shorter side and width/length in integer division; for
        // example, 200x60 with length 4 gives min(60, 50) = 50.
        int height = mHeight > mWidth ? mWidth : mHeight;
        return height > mWidth/mTextLength ? mWidth/mTextLength : height;
    }

    private String getRandomText(int size) {
        int max = VALID_CHARACTERS.length();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i< size; i++){
            builder.append(VALID_CHARACTERS.charAt( random.nextInt(max)));
        }
        return builder.toString();
    }
}
