/*
 * Makes a picture code and remembers its text on one shared instance. Callers may set the size on
 * getInstance, then call createBitmap and read the answer from getCode. Each createBitmap picks
 * four random characters, draws each one in a random dark colour with a random offset on a light
 * grey background, and adds three random lines. The sizes and the last code are state shared by
 * every caller, so getCode always refers to the most recent bitmap.
 */
package cn.solsarex.android.business.duomaishengxian.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Picture code: a random four-character code drawn on a bitmap, with noise lines.
 */
public class Code {
    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final int LENGTH = 4;
    /**
     * A single instance, so the size setters also affect later callers.
     */
    private static final Code sInstance = new Code();

    private final Random mRandom = new Random();
    private int mWidth = 260;
    private int mHeight = 80;
    private int mTextSize = 60;
    /**
     * Stays "" until the first createBitmap call.
     */
    private String mCode = "";

    public static Code getInstance() {
        return sInstance;
    }

    public Code setWidth(int width) {
        mWidth = width;
        return this;
    }

    public Code setHeight(int height) {
        mHeight = height;
        return this;
    }

    public Code setTextSize(int textSize) {
        mTextSize = textSize;
        return this;
    }

    /**
     * Draws a new code; getCode returns its text.
     */
    public Bitmap createBitmap() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            code.append(CHARS.charAt(mRandom.nextInt(CHARS.length())));
        }
        mCode = code.toString();

        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xee, 0xee, 0xee));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(mTextSize);
        // The width is split into LENGTH + 1 cells so the characters leave room on the right. With
        // the defaults, 260 / 5 = 52.
        int cell = mWidth / (LENGTH + 1);
        for (int i = 0; i < LENGTH; i++) {
            paint.setColor(randomColor());
            paint.setFakeBoldText(mRandom.nextBoolean());
            // Each character starts half a cell into its own cell, plus up to half a cell at
            // random. With the defaults, i = 0 gives x from 26 to 52 and i = 3 gives x from 182 to
            // 208.
            float x = cell * (i + 0.5f) + mRandom.nextInt(cell / 2 + 1);
            // This is the text baseline, the same for every character: with the defaults, (80 +
            // 60) / 2 - 10 = 60.
            float y = (mHeight + mTextSize) / 2f - mTextSize / 6f;
            canvas.drawText(String.valueOf(mCode.charAt(i)), x, y, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 3; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(mRandom.nextInt(mWidth), mRandom.nextInt(mHeight),
                    mRandom.nextInt(mWidth), mRandom.nextInt(mHeight), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return mCode;
    }

    private int randomColor() {
        // Each channel is below 160, so the colours stay darker than the 0xee background.
        return Color.rgb(mRandom.nextInt(160), mRandom.nextInt(160), mRandom.nextInt(160));
    }
}
