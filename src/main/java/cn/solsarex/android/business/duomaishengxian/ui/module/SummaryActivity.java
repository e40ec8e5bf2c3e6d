/*
 * Shows a sales summary: a header with overall totals, a bar chart of money per chart entry, and a
 * list of orders for the selected bar. onCreate binds the views, puts the header into the
 * RecyclerView adapter, and then starts two independent requests. The totals request fills the
 * header texts, and the chart request draws the bars. Drawing the chart selects the first bar.
 * Every selection, whether that first one or a later tap, updates the selected-bar texts and
 * requests that entry's order list, which replaces mDatas. The chart callbacks and select share
 * mChartDatas and mSelectIndex.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem;
import cn.solsarex.android.business.duomaishengxian.entity.SummaryChart;
import cn.solsarex.android.business.duomaishengxian.entity.SummaryTotal;
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.business.duomaishengxian.service.ShopService;
import cn.solsarex.android.business.duomaishengxian.service.UserService;
import cn.solsarex.android.business.duomaishengxian.ui.widget.SummaryAdapter;
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.common.util.NumberUtils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售账目
 */

public class SummaryActivity extends FullScreenActivity {
    @BindView(R.id.status_view)
    View mStatusView;
    @BindView(R.id.rv)
    RecyclerView mRv;

    private TextView mTvTotal;
    private TextView mTvOrderCount;
    private TextView mTvOrderSaleCount;
    private BarChart mBarChart;
    private TextView mTvDate;
    private TextView mTvAmount;
    private TextView mTvTakingCount;

    /**
     * loadData changes this list in place and then notifies the adapter that was built from it,
     * rather than assigning a new list.
     */
    private List<OrderItem> mDatas = new ArrayList<>();
    private SummaryAdapter mAdapter = new SummaryAdapter(mDatas);

    /**
     * Holds the latest chart response; select reads it by bar index, so positions here match the
     * BarEntry x values built in refreshChart.
     */
    private List<SummaryChart> mChartDatas = new ArrayList<>();
    /**
     * -1 means nothing is selected yet, so the first select(0) is never skipped by the equality
     * guard in select.
     */
    private int mSelectIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);
        // initView must run before the two requests, because their callbacks write into the header
        // views it looks up.
        initView();
        loadTotal();
        getSummaryChart();
    }

    private void initView() {
        // The header is inflated without a parent and handed to the adapter as its header view, so
        // the totals and the chart scroll together with the order rows.
        View headView = LayoutInflater.from(this).inflate(R.layout.head_summary, null);
        mTvTotal = headView.findViewById(R.id.tv_total);
        mTvOrderCount = headView.findViewById(R.id.tv_order_number);
        mTvOrderSaleCount = headView.findViewById(R.id.tv_count);
        mBarChart = headView.findViewById(R.id.bar_chart);
        mTvDate = headView.findViewById(R.id.tv_date);
        mTvAmount = headView.findViewById(R.id.tv_amount);
        mTvTakingCount = headView.findViewById(R.id.tv_taking_count);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setHeaderView(headView);
        mRv.setAdapter(mAdapter);
    }

    private void loadTotal() {
        UserService.INSTANCE.getSummaryTotal()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<SummaryTotal>() {
                    @Override
                    protected void onSucceed(@Nullable SummaryTotal summaryTotal) throws Exception {
                        // A null body leaves the header texts as they are.
                        if (summaryTotal != null) {
                            mTvTotal.setText(NumberUtils.toString(summaryTotal.getMoney(), 2));
                            mTvOrderCount.setText(summaryTotal.getOrderQty());
                            mTvOrderSaleCount.setText(summaryTotal.getGoodsQty());
                        }
                    }
                });
    }

    private void getSummaryChart() {
        ShopService.INSTANCE.getSummaryChart()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<SummaryChart>>() {
                    @Override
                    protected void onSucceed(@Nullable List<SummaryChart> summaryCharts) throws Exception {
                        // Only a non-null response replaces mChartDatas, and it must be assigned
                        // before refreshChart, because refreshChart ends in select, which reads
                        // mChartDatas rather than its own argument.
                        if (summaryCharts != null) {
                            mChartDatas = summaryCharts;
                            refreshChart(summaryCharts);
                        }
                    }
                });
    }

    /**
     * Styles the chart (no legend form, no description, no zoom, hidden Y axes, bottom X labels),
     * then builds one bar per entry and selects the first one.
     */
    private void refreshChart(final List<SummaryChart> datas) {
        if (datas == null) return;
        //设置图例
        Legend legend = mBarChart.getLegend();
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextColor(Color.WHITE);
        //设置描述
        Description description = new Description();
        description.setText("");
        description.setEnabled(false);
        mBarChart.setDescription(description);
        //禁止缩放
        mBarChart.setScaleEnabled(false);
        //右边的Y轴不可用
        mBarChart.getAxisRight().setEnabled(false);
        //左边的Y轴属性
        YAxis yAxis = mBarChart.getAxisLeft();
        yAxis.setEnabled(false);
        yAxis.setDrawGridLines(false);
        yAxis.setAxisMinimum(0f);
        //x轴属性
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setTextColor(Color.parseColor("#333333"));
        xAxis.setTextSize(11);
        xAxis.setAxisMinimum(0f);
        // Bars sit on integer x positions 0..size-1; seven entries give a range of 0 to 6. For an
        // empty list the maximum becomes -1, but the method returns before any data is set.
        xAxis.setAxisMaximum(datas.size()-1);
        xAxis.setDrawAxisLine(true); //绘制轴线
        xAxis.setDrawGridLines(false); //不画竖直网格线
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A granularity of 1 keeps labels on whole indexes, which is what the formatter below maps
        // to dates.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // For example, value 2.0 casts to index 2 and shows datas.get(2).getShortDate();
                // any value outside 0..size-1 gets an empty label.
                int index = (int)value;
                if (index < datas.size() && index >= 0) {
                    return datas.get(index).getShortDate();
                }
                return "";
            }
        });
        //设置柱状图
        if (datas.size() <= 0) return;
        List<IBarDataSet> barDataSets = new ArrayList<>();
        List<BarEntry> list = new ArrayList<>();
        float max = 0;
        // Each entry's x is its list index. For money values 120.5, 80 and 0 this gives entries
        // (0,120.5), (1,80) and (2,0), with max ending at 120.5.
        for (int i = 0; i < datas.size(); i++) {
            float value = NumberUtils.toFloat(datas.get(i).getMoney());
            if (value > max) {
                max = value;
            }
            list.add(new BarEntry(i, value));
        }
        BarDataSet barDataSet = new BarDataSet(list, "");
        barDataSet.setColor(getResources().getColor(R.color.colorPrimary));
        barDataSets.add(barDataSet);

        BarData data = new BarData(barDataSets);
        // A width of 0.5 x units leaves a gap of half a unit between neighbouring bars.
        data.setBarWidth(0.5f);
        mBarChart.setData(data);
        mBarChart.invalidate();
        mBarChart.notifyDataSetChanged();
        mBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The tapped entry's x is the loop index i it was created with, so casting it back
                // gives its position in mChartDatas.
                int index = (int)e.getX();
                select(index);
            }

            @Override
            public void onNothingSelected() {

            }
        });
        // Highlights the first bar, and select(0) fills the header texts and loads its orders; if
        // the listener also reports index 0, the guard in select prevents a second load.
        mBarChart.highlightValue(0, 0, -1);
        select(0);
    }

    /**
     * Shows the chosen chart entry's date, amount and order count, then loads its orders; the
     * index must be valid in mChartDatas.
     */
    private void select(int index) {
        // Tapping the bar that is already selected changes nothing and sends no new request.
        if (mSelectIndex == index) return;
        mSelectIndex = index;
        SummaryChart summaryChart = mChartDatas.get(mSelectIndex);
        mTvDate.setText(summaryChart.getShortDate() + " 成交额(元)");
        mTvAmount.setText(NumberUtils.toString(summaryChart.getMoney(), 2));
        mTvTakingCount.setText("接单数: " + summaryChart.getOrderQty());
        // The full date is the request key, while the short date is used only for display.
        loadData(summaryChart.getDate());
    }

    private void loadData(String orderDate) {
        ShopService.INSTANCE.getSummaryDayList(orderDate)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<OrderItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<OrderItem> orderItems) throws Exception {
                        // The list is cleared before the null check, so a null response empties
                        // the list instead of leaving the previous date's orders.
                        mDatas.clear();
                        if (orderItems != null) {
                            mDatas.addAll(orderItems);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }
}
