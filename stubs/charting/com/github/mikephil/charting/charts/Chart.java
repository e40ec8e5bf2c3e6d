// Stand-in replacement for MPAndroidChart's Chart: a plain view that keeps its data, description, legend and marker, and reports picked values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    private T mData;
    private Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private MarkerView mMarker;
    private OnChartValueSelectedListener mSelectionListener;
    private Entry mHighlightedEntry;
    private Highlight mHighlight;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        mHighlightedEntry = null;
        mHighlight = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public MarkerView getMarker() {
        return mMarker;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /**
     * Host hook: a tap on the value at x in data set dataSetIndex. The nearest entry within half a
     * unit is picked and reported to onValueSelected; tapping the picked value again, or a place with
     * no value, clears the pick and reports onNothingSelected.
     */
    public void highlightValue(float x, int dataSetIndex) {
        Entry entry = findEntry(x, dataSetIndex);
        if (entry == null || entry == mHighlightedEntry) {
            select(null, dataSetIndex);
        } else {
            select(entry, dataSetIndex);
        }
    }

    /** Picks the value at x in data set dataSetIndex (or clears the pick if there is none) and tells the listener. */
    public void highlightValue(float x, int dataSetIndex, int dataIndex) {
        select(findEntry(x, dataSetIndex), dataSetIndex);
    }

    private void select(Entry entry, int dataSetIndex) {
        if (entry == null) {
            mHighlightedEntry = null;
            mHighlight = null;
            invalidate();
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
            return;
        }
        mHighlightedEntry = entry;
        mHighlight = new Highlight(entry.getX(), entry.getY());
        if (mMarker != null) {
            mMarker.refreshContent(entry, mHighlight);
        }
        invalidate();
        if (mSelectionListener != null) {
            mSelectionListener.onValueSelected(entry, mHighlight);
        }
    }

    private Entry findEntry(float x, int dataSetIndex) {
        if (mData == null || Float.isNaN(x)) {
            return null;
        }
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(dataSetIndex);
        if (set == null) {
            return null;
        }
        Entry best = null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float distance = Math.abs(e.getX() - x);
            if (distance <= 0.5f && (best == null || distance < Math.abs(best.getX() - x))) {
                best = e;
            }
        }
        return best;
    }

    Entry getHighlightedEntry() {
        return mHighlightedEntry;
    }

    /** Draws the marker with its top-left corner at the given point plus the marker's offset. */
    void drawMarker(Canvas canvas, float px, float py) {
        if (mMarker == null) {
            return;
        }
        mMarker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mMarker.layout(0, 0, mMarker.getMeasuredWidth(), mMarker.getMeasuredHeight());
        MPPointF offset = mMarker.getOffset();
        int save = canvas.save();
        canvas.translate(px + offset.x, py + offset.y);
        mMarker.draw(canvas);
        canvas.restoreToCount(save);
    }
}
