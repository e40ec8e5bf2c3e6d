/*
 * Shows one month's shop money summary, with the amounts in text views and a line chart of daily
 * income or expense, and opens a day's detail screen from the chart. onCreate sets mMonth to the
 * current month. loadData then fetches that month's SumaryData into mData and calls
 * refreshLineChart. The month picker changes mMonth and runs loadData again, while the tabs change
 * mType and only run refreshLineChart. The chart's selection listener passes the chosen day's
 * fullDate and mType to SummaryDetailActivity.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.View
import cn.qqtheme.framework.util.DateUtils
import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.SumaryData
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.business.duomaishengxian.service.ShopService
import cn.solsarex.android.business.duomaishengxian.ui.view.QuotationMarkerView
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver
import cn.solsarex.android.common.util.NumberUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.LogUtils
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import android.content.Intent
import kotlinx.android.synthetic.main.activity_sumary.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SumaryActivity : FullScreenActivity() {

    /**
     * Holds the last loaded summary and stays null until the first successful request, so
     * refreshLineChart draws nothing before then.
     */
    private var mData: SumaryData? = null
    private var mTimePickerView: TimePickerView? = null
    /**
     * Selected month in the yyyy-MM pattern. It is the argument for getSumaryData and also the
     * value showDateDialog parses to preset the picker, so it must keep that pattern.
     */
    private var mMonth: String? = null
    /**
     * Chooses the list the chart shows: 1 picks incomeList and any other value picks outcomeList.
     * It is also sent as the type extra to the detail screen.
     */
    var mType = 1
    /**
     * Index into the chart's list of the last selected point. The value -1 means no point has been
     * selected since the chart got its list, which keeps onNothingSelected from opening the
     * detail screen.
     */
    var mSelectIndex: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sumary)
        calculateViewHeight(mStatusView)

        // The same instant is formatted twice: as yyyy-MM for requests and as a readable label for
        // mTvDate.
        val format = SimpleDateFormat("yyyy-MM")
        val calendar = Calendar.getInstance()
        mMonth = format.format(calendar.time)
        mTvDate.text = formatDate(calendar.time)

        mViewDate.setOnClickListener { showDateDialog() }
        initTabLayout()
        loadData()
    }


    private fun formatDate(date: Date?): String {
        date?.let {
            val calendar = Calendar.getInstance()
            calendar.time = it
            // Calendar.MONTH counts from 0, hence the +1, so a month index of 2 prints as 3月. A
            // null date gives an empty string.
            return "${calendar.get(Calendar.YEAR)}年${calendar.get(Calendar.MONTH)+1}月"
        }
        return "";
    }


    private fun showDateDialog() {
        val format = SimpleDateFormat("yyyy-MM")
        val cal = Calendar.getInstance()
        // Parsing mMonth back makes the picker open on the month already shown rather than on
        // today.
        cal.time = format.parse(mMonth)
        mTimePickerView = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            val simpleDateFormat = SimpleDateFormat("yyyy-MM")
            mMonth = simpleDateFormat.format(date)
            mTvDate.text = formatDate(date)
            // mMonth is updated before loadData because the request reads it.
            loadData()
        })
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setDate(cal)
            .build()

        mTimePickerView?.show();
    }

    private fun initTabLayout() {
        mTl.addTab(mTl.newTab().setText("每日收入").setTag(0))
        mTl.addTab(mTl.newTab().setText("每日支出").setTag(1))
        mTl.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if ((tab?.getTag() as Int) != mType + 1) {
                    // Tag 0 gives mType 1 (income list) and tag 1 gives 2 (outcome list). Only
                    // the chart is redrawn and no request is made, since mData already holds both
                    // lists.
                    mType = (tab?.getTag() as Int) + 1
                    refreshLineChart()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        })
    }


    private fun loadData() {
        ShopService.getSumaryData(mMonth)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SumaryData>() {
                    override fun onSucceed(t: SumaryData?) {
                        // A null body leaves the previous figures, mData and the chart unchanged.
                        if (t != null) {
                            mTvIncome.text = NumberUtils.toString(t.shopIncome, 2)
                            mTvSettledMoney.text = NumberUtils.toString(t.settledMoney, 2)
                            mTvToBeSettledMoney.text = NumberUtils.toString(t.toBeSettledMoney, 2)
                            mTvToBeConfirmedMoney.text = NumberUtils.toString(t.toBeConfirmedMoney, 2)
                            mTvServiceFee.text = NumberUtils.toString(t.serviceFee, 2)
                            mTvRefundMoney.text = NumberUtils.toString(t.refundMoney, 2)
                            // mData is assigned before refreshLineChart because that method reads
                            // the list from it.
                            mData = t
                            refreshLineChart()
                        }
                    }
                })

    }


    /**
     * Rebuilds the chart from the list that mType selects. A null list does nothing. An empty
     * list still applies the axis settings but only makes mTvEmpty visible, and leaves whatever
     * data the chart already had.
     */
    private fun refreshLineChart() {
        val data = if (mType == 1) mData?.incomeList else mData?.outcomeList
        if (data != null) {
            val legend = mLineChart.legend
            legend.form = Legend.LegendForm.NONE
            legend.textColor = Color.WHITE

            val description = Description()
            description.text = ""
            description.isEnabled = false
            mLineChart.description = description

            // The marker is built from the same list the entries come from, so an entry's x value
            // is also an index into the marker's list.
            val marker = QuotationMarkerView(this, data)
            marker.chartView = mLineChart
            mLineChart.marker = marker
            //防止X轴,Y轴同时被拉伸
            mLineChart.setScaleXEnabled(true)
            mLineChart.setScaleYEnabled(false)

            //右侧隐藏
            val axisRight = mLineChart.axisRight
            axisRight.isEnabled = false
            //左侧Y轴
            val axisLeft = mLineChart.axisLeft
            axisLeft.isEnabled = false
            axisLeft.setDrawGridLines(false)
            //设置y轴的最小值
            axisLeft.axisMinimum = 0f

            //设置X轴
            val xAxis = mLineChart.xAxis
            xAxis.textColor = Color.parseColor("#999999")
            xAxis.textSize = 11f
            xAxis.axisMinimum = 0f
            // X values are list positions, so the axis spans 0 to size-1; a 30-item list runs from
            // 0 to 29.
            xAxis.axisMaximum = data.size.toFloat() - 1f
            xAxis.setDrawAxisLine(true)
            xAxis.setDrawGridLines(false)
            //设置是否绘制X轴上的对应值(标签)
            xAxis.setDrawLabels(true)
            //设置X轴的值(标签)的位置，默认在上方
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.granularity = 1f// 间隔和 labelCount 则决定实际显示的标签数量
            xAxis.setLabelCount(5, false)
            xAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    val index = value.toInt()
                    // Label values can fall outside the list. Truncating to Int and checking the
                    // range gives either a formatted date from the list or an empty label.
                    if (index < data.size && index >= 0) {
                        return DateUtils.formatDate(data[index].date)
                    }
                    return ""
                }
            }


            if (data.size > 0) {
                val leftDataSets = ArrayList<ILineDataSet>()

                // create a dataset and give it a type
                val entries = ArrayList<Entry>()
                var max = 0f;
                for (i in data.indices) {
                    // Each point's x is its list position and its y is the parsed money. max
                    // starts at 0 and tracks the largest amount, so negative amounts never raise
                    // it.
                    val money = NumberUtils.toFloat(data[i].money)
                    if (money > max) {
                        max = money;
                    }
                    entries.add(Entry(i.toFloat(), money))
                }

                val lineDataSet = LineDataSet(entries, "")
                lineDataSet.color = resources.getColor(R.color.colorPrimary)
                lineDataSet.setCircleColor(resources.getColor(R.color.colorPrimary))
                lineDataSet.lineWidth = 1f
                lineDataSet.setDrawValues(false)

                lineDataSet.setDrawFilled(true)
                lineDataSet.setDrawCircles(true)
                lineDataSet.fillColor = Color.parseColor("#eaedfc")

                // The ceiling set next is 1.5 times the largest amount, so a top day of 200 gives
                // a y-axis up to 300, leaving room above the highest point.
                leftDataSets.add(lineDataSet)
                //设置y轴的最大值
                axisLeft.axisMaximum = max * 1.5f

                // create a data object with the datasets
                val lineData = LineData(leftDataSets)
                // set data; a point picked in the previous list no longer counts
                mLineChart.data = lineData
                mSelectIndex = -1

                mLineChart.invalidate()
                mLineChart.notifyDataSetChanged()
                mTvEmpty.visibility = View.GONE
                mLineChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                    override fun onValueSelected(e: Entry?, h: Highlight?) {
                        LogUtils.d("onValueSelected");
                        // Only the index is recorded here, and a missing entry falls back to 0.
                        mSelectIndex = e?.x?.toInt() ?: 0;
                    }

                    override fun onNothingSelected() {
                        LogUtils.d("onNothingSelected");
                        // Navigation happens when the chart clears its selection, using the index
                        // saved by the earlier onValueSelected. data is the list captured when
                        // this listener was set, while mType is read at the moment of the event.
                        if (mSelectIndex >= 0) {
                            val item = data[mSelectIndex]
                            val intent = Intent(this@SumaryActivity, SummaryDetailActivity::class.java)
                            intent.putExtra("date", item.fullDate)
                            intent.putExtra("type", mType)
                            startActivity(intent);
                        }
                    }
                })
            } else {
                mTvEmpty.visibility = View.VISIBLE
            }
        }
    }

}
