// Replacement of SuspensionIndexBar's IndexBar (not served): draws the index letters and scrolls the list to a touched one.
package com.mcxtzhang.indexlib.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;
import com.mcxtzhang.indexlib.IndexBar.helper.IndexBarDataHelperImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A vertical column of index letters (A to Z and #, or with setNeedRealIndex(true) only the tags
 * the source items have). Touching a letter shows it in the pressed-hint TextView and scrolls the
 * layout manager to the first source item with that tag.
 */
public class IndexBar extends View {

    private static final String[] ALL_INDEX = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final IndexBarDataHelperImpl mDataHelper = new IndexBarDataHelperImpl();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mIndexDatas = new ArrayList<>(Arrays.asList(ALL_INDEX));
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    private boolean mNeedRealIndex;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This stub reads no custom XML attributes and fixes the pressed background colour,
        // whereas the library's IndexBar takes its text size and pressed background from
        // attributes.
        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                getResources().getDisplayMetrics()));
    }

    public IndexBarDataHelperImpl getDataHelper() {
        return mDataHelper;
    }

    public IndexBar setmPressedShowTextView(TextView pressedShowTextView) {
        mPressedShowTextView = pressedShowTextView;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        mNeedRealIndex = needRealIndex;
        updateIndexDatas();
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    /** Items without an index tag get one; with real index on, the letters become their tags. */
    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        if (sourceDatas != null) {
            for (BaseIndexPinyinBean bean : sourceDatas) {
                if (bean.getBaseIndexTag() == null) {
                    mDataHelper.fillIndexTags(sourceDatas);
                    break;
                }
            }
        }
        updateIndexDatas();
        return this;
    }

    private void updateIndexDatas() {
        if (!mNeedRealIndex || mSourceDatas == null) {
            mIndexDatas = new ArrayList<>(Arrays.asList(ALL_INDEX));
            return;
        }
        List<String> tags = new ArrayList<>();
        for (BaseIndexPinyinBean bean : mSourceDatas) {
            if (bean.getBaseIndexTag() != null && !tags.contains(bean.getBaseIndexTag())) {
                tags.add(bean.getBaseIndexTag());
            }
        }
        Collections.sort(tags, IndexBarDataHelperImpl::compareTags);
        mIndexDatas = tags;
    }

    /** Height of one letter's row; the rows are centred in the view. */
    private float rowHeight() {
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        float max = mPaint.getTextSize() * 1.6f;
        return mIndexDatas.isEmpty() ? max : Math.min(max, available / (float) mIndexDatas.size());
    }

    private float top() {
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (available - rowHeight() * mIndexDatas.size()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        float top = top();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = row / 2f - (fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < mIndexDatas.size(); i++) {
            canvas.drawText(mIndexDatas.get(i), x, top + row * i + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(Color.parseColor("#39000000"));
                int index = (int) ((event.getY() - top()) / rowHeight());
                if (!mIndexDatas.isEmpty()) {
                    index = Math.max(0, Math.min(mIndexDatas.size() - 1, index));
                    onIndexPressed(mIndexDatas.get(index));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                setBackgroundColor(Color.TRANSPARENT);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.GONE);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onIndexPressed(String tag) {
        if (mPressedShowTextView != null) {
            mPressedShowTextView.setVisibility(View.VISIBLE);
            mPressedShowTextView.setText(tag);
        }
        if (mLayoutManager == null || mSourceDatas == null) {
            return;
        }
        for (int i = 0; i < mSourceDatas.size(); i++) {
            if (tag.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
