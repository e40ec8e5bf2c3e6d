// Stand-in replacement for MPAndroidChart's MarkerView: a view from a layout, refreshed with the picked value and drawn beside it.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout {
    private Chart<?> mChartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    public Chart<?> getChartView() {
        return mChartView;
    }

    public void setChartView(Chart<?> chart) {
        mChartView = chart;
    }

    /** Called with the picked entry before the marker is shown. */
    public void refreshContent(Entry e, Highlight highlight) {
    }

    /** Where the marker's top-left corner goes, relative to the picked point. */
    public MPPointF getOffset() {
        return new MPPointF(0f, 0f);
    }
}
