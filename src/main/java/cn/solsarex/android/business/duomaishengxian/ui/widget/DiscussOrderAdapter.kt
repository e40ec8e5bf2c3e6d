/*
 * Binds each OrderItem to one item_discuss_order row: order and goods text, the goods picture and
 * buyer avatar through Glide, the open or closed status panels, up/down price and quantity badges,
 * and a countdown to cancelTime. Each badge and panel is set in both branches of its check, so a
 * recycled row never keeps the previous item's visibility. The countdown text is worked out once
 * per bind from the current clock, so it only changes when the row is bound again. Taps on five
 * child views are passed on by view id through BaseQuickAdapter's child-click mechanism.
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

class DiscussOrderAdapter(data: List<OrderItem>) :
    BaseQuickAdapter<OrderItem, BaseViewHolder>(R.layout.item_discuss_order, data) {
    override fun convert(helper: BaseViewHolder, item: OrderItem) {
        helper.getView<TextView>(R.id.mTvArriveTime).text = item.bestTimeText
        helper.getView<TextView>(R.id.mTvWarehouse).text = item.warehouseText

        val goodImg = helper.getView<ImageView>(R.id.img_good)

        // With no goodsPic the image view is cleared, so a recycled row shows no other picture.
        item.goodsPic?.let {
            Glide.with(mContext).load(it).into(goodImg)
        } ?: Glide.with(mContext).clear(goodImg)

        helper.getView<TextView>(R.id.tv_address).text = item.addressText
        helper.getView<TextView>(R.id.mTvGoodName).text = item.fullGoodsName
        helper.getView<TextView>(R.id.mTvPrice).text = "¥${item.goodsPrice}/件"
        helper.getView<TextView>(R.id.mTvGoodNumber).text = "${item.goodsQty}件"
        helper.getView<TextView>(R.id.mTvTotalPrice).text = "¥${item.goodsTotalMoney}"

        helper.getView<TextView>(R.id.tv_user_name).text = "采购商: ${item.zmdUserNo}"
        helper.getView<TextView>(R.id.tv_score).text = item.satisfactionLevel

        val pubCountTv = helper.getView<TextView>(R.id.tv_pub_count)
        val pubCountUnitTv = helper.getView<TextView>(R.id.tv_pub_count_unit)
        // userOrderQty is compared as text: only the exact string "0" shows the grey placeholder
        // and hides the unit label, and any other value is shown as given together with its unit.
        if ("0" == item.userOrderQty) {
            pubCountTv.setTextColor(Color.parseColor("#aaaaaa"))
            pubCountUnitTv.visibility = View.GONE
            pubCountTv.text = "暂无发布"
        } else {
            pubCountTv.setTextColor(Color.parseColor("#363636"))
            pubCountUnitTv.visibility = View.VISIBLE
            pubCountTv.text = "${item.userOrderQty}"
        }

        helper.getView<ImageView>(R.id.img_avatar).run {
            item.userHeadpic?.let {
                Glide.with(mContext).load(it).into(this)
            }
        }

        val enableView = helper.getView<View>(R.id.view_enable)
        val endView = helper.getView<View>(R.id.view_invalid)
        val countdownView = helper.getView<View>(R.id.view_countdown)
        // discussStatus 0 shows the open panel and the countdown. Any other value shows the
        // invalid panel and hides the countdown.
        if (item.discussStatus == 0) {
            enableView.visibility = View.VISIBLE
            endView.visibility = View.GONE
            countdownView.visibility = View.VISIBLE
        } else {
            enableView.visibility = View.GONE
            endView.visibility = View.VISIBLE
            countdownView.visibility = View.GONE
        }

        val upImg = helper.getView<ImageView>(R.id.img_up)
        val upPriceTv = helper.getView<TextView>(R.id.img_up_price)
        val newImg = helper.getView<ImageView>(R.id.img_new)

        // isReadDiscuss 0 marks the row with the new badge. Any other value hides it.
        if (item.isReadDiscuss == 0) {
            newImg.visibility = View.VISIBLE
        } else {
            newImg.visibility = View.GONE
        }

        // upPrice is a string that is parsed only to choose the arrow, and a null value counts as
        // 0.0 and hides the badge. The label shows the original string, so "-1.5" gives the down
        // arrow with the text "-1.5".
        val upPrice = item.upPrice?.toDouble() ?: 0.0
        if (upPrice > 0) {
            upImg.visibility = View.VISIBLE
            upPriceTv.visibility = View.VISIBLE
            upImg.setImageResource(R.mipmap.discuss_up)
            upPriceTv.text = item.upPrice
        } else if (upPrice == 0.0) {
            upImg.visibility = View.GONE
            upPriceTv.visibility = View.GONE
        } else {
            upImg.visibility = View.VISIBLE
            upPriceTv.visibility = View.VISIBLE
            upImg.setImageResource(R.mipmap.discuss_down)
            upPriceTv.text = item.upPrice
        }

        val upCountText = helper.getView<TextView>(R.id.tv_upcount)
        // A positive count gets an explicit "+" (3 becomes "+3"). A negative one already carries
        // its own sign (-2 stays "-2"). Zero hides the label.
        if (item.upGoodsQty == 0) {
            upCountText.visibility = View.GONE
        } else if (item.upGoodsQty > 0) {
            upCountText.visibility = View.VISIBLE
            upCountText.text = "+${item.upGoodsQty}"
        } else {
            upCountText.visibility = View.VISIBLE
            upCountText.text = "${item.upGoodsQty}"
        }

        // A null cancelTime shows no countdown.
        helper.getView<TextView>(R.id.tv_countdown).text = item.cancelTime?.let { formatTime(it) } ?: ""

        helper.getView<TextView>(R.id.tv_discuss_price).text = "¥${item.goodsDiscussPrice}/件"

        // These child views report taps through the adapter's item-child click listener, and the
        // handler tells them apart by view id.
        helper.addOnClickListener(R.id.tv_cancel)
            .addOnClickListener(R.id.tv_modify)
            .addOnClickListener(R.id.tv_taking)
            .addOnClickListener(R.id.view_user)
            .addOnClickListener(R.id.view_good)
    }

    // Remaining time until cancelTime as [HH:]mm:ss
    private fun formatTime(cancelTime: String): String {
        // The pattern must match cancelTime exactly, and the text is read in the device's default
        // time zone; text that does not match makes parse throw ParseException.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = format.parse(cancelTime)
        // Whole seconds left, truncated toward zero; once cancelTime has passed this is zero.
        var second = maxOf(0L, (date.time - Date().time) / 1000)

        // Example: 3725 s gives hour 1 with 125 s left, then minute 2 and second 5, so the result
        // is "01:02:05". With 125 s the hour is 0 and is left out, giving "02:05".
        val hour = second / 3600
        second %= 3600

        val minute = second / 60
        second %= 60

        var tempTime = ""
        if (hour > 0) {
            // Values below 10 get a leading "0". Hours above 99 print with all their digits.
            tempTime += (if (hour > 9) "" else "0") + hour
            tempTime += ":"
        }

        tempTime += (if (minute > 9) "" else "0") + minute
        tempTime += ":"

        tempTime += (if (second > 9) "" else "0") + second
        return tempTime
    }

}
