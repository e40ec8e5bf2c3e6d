/*
 * Binds demand orders to item_request_order rows. Each row shows a countdown to auto-cancel,
 * supply and arrival text, the warehouse area, goods and price details, buyer info and a publish
 * count. It also registers child views whose clicks BaseQuickAdapter forwards to its item-child
 * click listener. formatTime measures the cancel timestamp against the current clock, so the
 * countdown text is fixed at bind time until the row is bound again; an order without a cancel
 * time shows none.
 */
package cn.solsarex.android.business.duomaishengxian.ui.widget

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.text.SimpleDateFormat
import java.util.Date

class DemandOrderAdapter(datas: List<OrderItem>) : BaseQuickAdapter<OrderItem, BaseViewHolder>(R.layout.item_request_order, datas) {

    override fun convert(helper: BaseViewHolder, item: OrderItem) {
        helper.getView<TextView>(R.id.mTvDate).text = item.autoCancelTime?.let { "${formatTime(it)}内接单" } ?: ""
        helper.getView<TextView>(R.id.mTvSupplyCount).text = item.shopCountText
        helper.getView<TextView>(R.id.mTvArriveTime).text = item.bestTimeText
        // Without logistics or depositoryText the warehouse view is emptied, and without a goods
        // picture the image is cleared, so a recycled row shows nothing of its last order.
        helper.getView<TextView>(R.id.mTvWarehouse).text = item.logistics?.depositoryText?.let { "送达仓库地区:" + it } ?: ""
        val goodsImg = helper.getView<ImageView>(R.id.mIvGoodPic)
        item.goodsPic?.let {
            Glide.with(mContext)
                    .load(it)
                    .into(goodsImg)
        } ?: Glide.with(mContext).clear(goodsImg)
        helper.getView<TextView>(R.id.mTvGoodName).text = item.fullGoodsName
        helper.getView<TextView>(R.id.mTvPrice).text = "¥${item.goodsPrice}/件"
        helper.getView<TextView>(R.id.mTvGoodNumber).text = "${item.goodsQty}件"
        helper.getView<TextView>(R.id.mTvTotalPrice).text = "¥${item.goodsTotalMoney}"
        helper.getView<TextView>(R.id.tv_user_name).text = "采购商: ${item.zmdUserNo}"
        helper.getView<TextView>(R.id.tv_score).text = item.satisfactionLevel
        val tvPubCount = helper.getView<TextView>(R.id.tv_pub_count)
        val tvPubCountUnit = helper.getView<TextView>(R.id.tv_pub_count_unit)
        // This is a string compare. "0" shows grey "暂无发布" and hides the unit, while any other
        // value shows the count in dark text with the unit visible.
        if ("0" == item.userOrderQty) {
            tvPubCount.setTextColor(Color.parseColor("#aaaaaa"))
            tvPubCountUnit.visibility = View.GONE
            tvPubCount.text = "暂无发布"
        } else {
            tvPubCount.setTextColor(Color.parseColor("#363636"))
            tvPubCountUnit.visibility = View.VISIBLE
            tvPubCount.text = "${item.userOrderQty}"
        }

        item.userHeadpic?.let {
            val pic = helper.getView<ImageView>(R.id.img_avatar)
            Glide.with(mContext)
                    .load(it)
                    .into(pic)
        }

        // These child ids are registered so that taps on them reach the adapter's item-child click
        // callback rather than the row click.
        helper.addOnClickListener(R.id.tv_taking)
                .addOnClickListener(R.id.view_user)
                .addOnClickListener(R.id.view_good)
                .addOnClickListener(R.id.view_discuss)


    }

    // Remaining time until the cancel time, as [HH:]mm:ss
    private fun formatTime(cancelTime: String): String {
        // Parses with the default time zone and locale, then subtracts the current time in
        // milliseconds.
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(cancelTime);
        // Integer division truncates to whole seconds. A cancel time already in the past counts
        // as zero.
        var totalSecond = maxOf(0L, (date.time - Date().time) / 1000)
        val secondsPerHour = 3600L
        val secondsPerMinute = 60L
        // hour is whole hours and the remainder is split into minutes and seconds. For example,
        // 5000 s gives 1 hour, remainder 1400, 23 minutes, 20 seconds, which becomes "01:23:20".
        val hour = totalSecond / secondsPerHour
        totalSecond %= secondsPerHour
        val minutes = totalSecond / secondsPerMinute
        val surplusSecond = totalSecond % secondsPerMinute
        var str = ""
        // The hour part appears only when positive, so 75 s becomes "01:15". Hours under 10 get a
        // leading zero, and larger values print in full.
        if (hour > 0){
            str = "$str${if (hour > 9) "" else "0"}$hour:"
        }
        // Minutes and seconds always take at least two digits, with 0–9 padded by a leading zero.
        str = "$str${if (minutes > 9) "" else "0"}$minutes:${if (surplusSecond > 9) "" else "0"}$surplusSecond"
        return str
    }
}
