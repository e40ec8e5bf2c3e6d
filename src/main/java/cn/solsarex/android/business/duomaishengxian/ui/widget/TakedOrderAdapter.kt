/*
 * Binds each OrderItem to a row of the item_taked_order layout in a BaseQuickAdapter list. For
 * every row, convert fills the date, warehouse, status, goods and buyer views from the item and
 * loads the goods and user pictures with Glide. Taps on the detail link, the user area and the
 * goods area are registered as child clicks, so whoever owns the adapter handles them.
 */
package cn.solsarex.android.business.duomaishengxian.ui.widget

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem
import cn.solsarex.android.common.util.NumberUtils

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TakedOrderAdapter(data: MutableList<OrderItem>) : BaseQuickAdapter<OrderItem, BaseViewHolder>(R.layout.item_taked_order, data) {
    override fun convert(helper: BaseViewHolder, item: OrderItem) {
        val tvDate = helper.getView<TextView>(R.id.tv_date)
        // An item whose bestTimeText is null or empty gets its date view set to GONE, so the view
        // takes no space; the VISIBLE branch is needed because a recycled row may arrive with the
        // view still hidden.
        if (!TextUtils.isEmpty(item.bestTimeText)) {
            tvDate.visibility = View.VISIBLE
            tvDate.text = item.bestTimeText
        } else {
            tvDate.visibility = View.GONE
        }

        val tvWarehouse = helper.getView<TextView>(R.id.tv_warehouse)
        tvWarehouse.text = item.depositoryText

        val tvStatus = helper.getView<TextView>(R.id.tv_status)
        // tradeStatusRichText is parsed as HTML, so its markup styles the status text.
        tvStatus.text = Html.fromHtml(item.tradeStatusRichText)

        val ivGoods = helper.getView<ImageView>(R.id.iv_goods_head)
        // When goodsPic is null, Glide is not called, and a recycled ImageView keeps whatever it
        // showed last.
        item.goodsPic?.run {
            Glide.with(mContext).load(item.goodsPic).into(ivGoods)
        }

        val tvGoodName = helper.getView<TextView>(R.id.mTvGoodName)
        tvGoodName.text = item.fullGoodsName

        val tvGoodNumber = helper.getView<TextView>(R.id.mTvGoodNumber)
        tvGoodNumber.text = "${item.goodsQty}件"

        val tvPrice = helper.getView<TextView>(R.id.mTvPrice)
        // The unit price and the total below both go through NumberUtils.toString with 2 and get a
        // ¥ prefix.
        tvPrice.text = "¥${NumberUtils.toString(item.goodsPrice, 2)}/件"

        val tvTotalPrice = helper.getView<TextView>(R.id.mTvTotalPrice)
        tvTotalPrice.text = "¥${NumberUtils.toString(item.goodsTotalMoney, 2)}"

        val ivUser = helper.getView<ImageView>(R.id.iv_user_head)
        item.userHeadpic?.run {
            Glide.with(mContext).load(item.userHeadpic).into(ivUser)
        }

        val tvUserName = helper.getView<TextView>(R.id.mTvUserName)
        tvUserName.text = "采购商:${item.zmdUserNo}"

        val tvScore = helper.getView<TextView>(R.id.mTvScore)
        tvScore.text = item.satisfactionLevel

        // These ids are registered again on every bind, so the item-child click listener gets taps
        // on them in every row.
        helper.addOnClickListener(R.id.tv_see_detail)
                .addOnClickListener(R.id.view_user)
                .addOnClickListener(R.id.view_good)
    }

}
