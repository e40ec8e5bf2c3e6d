// Stand-in replacement for MPAndroidChart's BarLineChartBase: keeps the axes and scale flags and draws the values simply.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Plot area and value ranges of the last draw. */
    float mLeft, mTop, mRight, mBottom, mMinX, mMaxX, mMaxY;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * The scale flags are only stored; this stub has no pinch or drag zoom, unlike the library.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    float toPixelX(float x) {
        float span = mMaxX - mMinX;
        return span <= 0 ? (mLeft + mRight) / 2f : mLeft + (x - mMinX) / span * (mRight - mLeft);
    }

    float toPixelY(float y) {
        return mMaxY <= 0 ? mBottom : mBottom - y / mMaxY * (mBottom - mTop);
    }

    /** Draws the data sets in the plot area set up by onDraw. */
    abstract void drawData(Canvas canvas, T data);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        T data = getData();
        if (data == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float textSize = mXAxis.getTextSize() * density;
        float pad = 8 * density;
        // The value range: the axis limits where set, else the data's own.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0f;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
        }
        mMinX = Float.isNaN(mXAxis.getAxisMinimum()) ? minX : mXAxis.getAxisMinimum();
        mMaxX = Float.isNaN(mXAxis.getAxisMaximum()) ? maxX : mXAxis.getAxisMaximum();
        // Only the left axis maximum is read, and the Y range always starts at zero here, while
        // the library also honours the axis minimum and negative data.
        mMaxY = Float.isNaN(mAxisLeft.getAxisMaximum()) ? maxY : mAxisLeft.getAxisMaximum();
        mLeft = getPaddingLeft() + pad * 2;
        mRight = getWidth() - getPaddingRight() - pad * 2;
        mTop = getPaddingTop() + pad;
        mBottom = getHeight() - getPaddingBottom() - pad - (mXAxis.isEnabled() ? textSize + pad : 0);
        if (mRight <= mLeft || mBottom <= mTop) {
            return;
        }

        // Only the X axis line and labels are drawn; the grid lines, Y-axis labels, legend and
        // description that the library draws by default are not.
        if (mXAxis.isEnabled()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(density);
            mPaint.setColor(Color.LTGRAY);
            canvas.drawLine(mLeft, mBottom, mRight, mBottom, mPaint);
            ValueFormatter formatter = mXAxis.getValueFormatter();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextSize(textSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            float step = Math.max(1f, mXAxis.getGranularity());
            for (float x = (float) Math.ceil(mMinX); x <= mMaxX && mMaxX - mMinX < 1000; x += step) {
                String label = formatter == null ? String.valueOf((int) x) : formatter.getFormattedValue(x);
                canvas.drawText(label == null ? "" : label, toPixelX(x), mBottom + pad + textSize, mPaint);
            }
        }
        drawData(canvas, data);

        Entry picked = getHighlightedEntry();
        if (picked != null) {
            drawMarker(canvas, toPixelX(picked.getX()), toPixelY(picked.getY()));
        }
    }
}
