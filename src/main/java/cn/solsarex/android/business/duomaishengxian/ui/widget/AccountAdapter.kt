/*
 * Binds each AccountItem to one item_account row in a BaseQuickAdapter list. Text fields are
 * copied directly into their views, money values get a ¥ prefix, and the buyer avatar is loaded
 * with Glide.
 */
package cn.solsarex.android.business.duomaishengxian.ui.widget

import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.AccountItem
import cn.solsarex.android.common.util.NumberUtils

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AccountAdapter(data: List<AccountItem>) : BaseQuickAdapter<AccountItem, BaseViewHolder>(R.layout.item_account, data) {

    override fun convert(helper: BaseViewHolder, item: AccountItem) {
        helper.getView<TextView>(R.id.tv_name).text = "采购商:" + item.zmdUserNo
        helper.getView<TextView>(R.id.tv_date).text = item.orderPayTime
        helper.getView<TextView>(R.id.tv_good_name).text = item.fullGoodsName
        // Price, line total, service fee and settled income all pass through NumberUtils.toString
        // with 2 before being prefixed. Quantity is shown raw after "X".
        helper.getView<TextView>(R.id.tv_price).text = "¥" + NumberUtils.toString(item.goodsPrice, 2)
        helper.getView<TextView>(R.id.tv_count).text = "X" + item.goodsQty
        helper.getView<TextView>(R.id.tv_good_total_price).text = "¥" + NumberUtils.toString(item.goodsTotalMoney, 2)
        helper.getView<TextView>(R.id.tv_service_amount).text = "服务费¥" + NumberUtils.toString(item.serviceFee, 2)
        helper.getView<TextView>(R.id.tv_income_amount).text = "¥" + NumberUtils.toString(item.orderSettleMoney, 2)
        helper.getView<TextView>(R.id.tv_order_number).text = item.orderNumber

        val imgView = helper.getView<ImageView>(R.id.img)
        // Glide loads only a non-null, non-empty URL. Otherwise the row, perhaps recycled, is
        // cleared, so no earlier buyer's avatar stays or lands in it.
        if (!item.userHeadpic.isNullOrEmpty()) {
            Glide.with(mContext).load(item.userHeadpic).into(imgView)
        } else {
            Glide.with(mContext).clear(imgView)
        }
    }
}
