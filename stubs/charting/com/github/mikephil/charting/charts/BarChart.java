// Stand-in replacement for MPAndroidChart's BarChart: draws each data set as plain bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    void drawData(Canvas canvas, BarData data) {
        float span = Math.max(1f, mMaxX - mMinX + 1f);
        float halfWidth = data.getBarWidth() / 2f * (mRight - mLeft) / span;
        mPaint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            mPaint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float x = toPixelX(e.getX());
                // Each bar rises from the plot bottom; the value labels and highlight shading that
                // the library draws are left out.
                canvas.drawRect(x - halfWidth, toPixelY(e.getY()), x + halfWidth, mBottom, mPaint);
            }
        }
    }
}
