package cn.solsarex.android.business.duomaishengxian.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import cn.solsarex.android.business.duomaishengxian.entity.SumaryData;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

/**
 * The marker of the income/refund line chart: the date and the amount of the picked day, shown
 * centred above the point. An entry's x value is its index into the list the chart was built from.
 */
public class QuotationMarkerView extends MarkerView {
    private final List<SumaryData.Item> mDatas;
    private final TextView mTvDate;
    private final TextView mTvMoney;

    public QuotationMarkerView(Context context, List<SumaryData.Item> datas) {
        // The platform's two-line item layout supplies the two text views (text1, text2).
        super(context, android.R.layout.simple_list_item_2);
        mDatas = datas;
        setBackgroundColor(Color.parseColor("#b3000000"));
        mTvDate = findViewById(android.R.id.text1);
        mTvMoney = findViewById(android.R.id.text2);
        mTvDate.setTextColor(Color.WHITE);
        mTvMoney.setTextColor(Color.WHITE);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        int index = (int) e.getX();
        if (index >= 0 && index < mDatas.size()) {
            SumaryData.Item item = mDatas.get(index);
            mTvDate.setText(item.getFullDate());
            mTvMoney.setText(item.getMoney());
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-getWidth() / 2f, -getHeight());
    }
}
