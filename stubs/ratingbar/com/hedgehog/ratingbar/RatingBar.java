// Replacement of hedgehog's RatingBar (not served): a five-star bar that keeps, draws and reports its stars.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows setStar's value as filled stars (a fraction fills part of a star). While the bar is
 * clickable (the default unless the layout sets android:clickable="false", or setClickable(false)),
 * touching the n-th star sets n whole stars and reports them to the OnRatingChangeListener.
 */
public class RatingBar extends View {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Fixed at five; the library takes its star count from a layout attribute.
     */
    private static final int STAR_COUNT = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final int mStarSize;
    private final int mStarGap;
    private float mStar;
    private OnRatingChangeListener mListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Size and gap are fixed here, where the library reads them from layout attributes.
        mStarSize = dp(20);
        mStarGap = dp(4);
        // Only android:clickable is read; the library bar's own layout attributes are ignored by
        // this stub.
        setClickable(attrs == null || attrs.getAttributeBooleanValue(ANDROID_NS, "clickable", true));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setStar(float star) {
        mStar = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = STAR_COUNT * mStarSize + (STAR_COUNT - 1) * mStarGap + getPaddingLeft() + getPaddingRight();
        int height = mStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** Side of one star's square, fitted into the view. */
    private float starSize() {
        float byWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - (STAR_COUNT - 1) * mStarGap) / (float) STAR_COUNT;
        float byHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, Math.min(byWidth, byHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = starSize();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + mStarGap);
            buildStar(left, top, size);
            // Stars are drawn as paths in two fixed colours; the library draws star images given
            // by layout attributes.
            mPaint.setColor(Color.parseColor("#DDDDDD"));
            canvas.drawPath(mPath, mPaint);
            float fill = Math.max(0, Math.min(1, mStar - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(left, top, left + size * fill, top + size);
                mPaint.setColor(Color.parseColor("#FFB400"));
                canvas.drawPath(mPath, mPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top, float size) {
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        mPath.reset();
        for (int k = 0; k < 10; k++) {
            double angle = Math.toRadians(-90 + k * 36);
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        mPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float cell = starSize() + mStarGap;
            int stars = cell <= 0 ? STAR_COUNT : (int) ((event.getX() - getPaddingLeft()) / cell) + 1;
            stars = Math.max(1, Math.min(STAR_COUNT, stars));
            if (stars != mStar) {
                setStar(stars);
                if (mListener != null) {
                    mListener.onRatingChange(stars);
                }
            }
            if (action == MotionEvent.ACTION_UP) {
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
