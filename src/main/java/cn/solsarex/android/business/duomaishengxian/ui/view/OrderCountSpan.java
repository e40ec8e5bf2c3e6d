package cn.solsarex.android.business.duomaishengxian.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

/**
 * Draws the order count behind a tab name ("name N") in a smaller text size, on the same baseline
 * and in the tab's current text color.
 */
public class OrderCountSpan extends ReplacementSpan {
    private final float mTextSize;

    public OrderCountSpan(Context context) {
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, context.getResources().getDisplayMetrics());
    }

    private Paint smallPaint(Paint paint) {
        Paint small = new Paint(paint);
        small.setTextSize(mTextSize);
        return small;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        return Math.round(smallPaint(paint).measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(text, start, end, x, y, smallPaint(paint));
    }
}
