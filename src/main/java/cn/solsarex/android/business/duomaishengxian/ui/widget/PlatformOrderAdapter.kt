/*
 * Fills a platform order row with the buyer and supplier numbers and their satisfaction levels,
 * the goods picture, name, quantity, unit price and total, and the order time. Taps on the goods
 * area are not handled here but passed on as child clicks.
 */
package cn.solsarex.android.business.duomaishengxian.ui.widget

import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem
import cn.solsarex.android.common.util.NumberUtils

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PlatformOrderAdapter(data: List<OrderItem>) : BaseQuickAdapter<OrderItem, BaseViewHolder>(R.layout.item_platform_order,data) {

    override fun convert(helper: BaseViewHolder, item: OrderItem) {
        //买家
        helper.getView<TextView>(R.id.mBuyerNo).text = "采购商" + item.zmdUserNo
        helper.getView<TextView>(R.id.mBuyerScore).text = item.userSatisfactionLevel
        //供应商
        helper.getView<TextView>(R.id.mTvsupplyNo).text = "供应商" + item.supplierNo
        helper.getView<TextView>(R.id.mTvSupplyScore).text = item.supplierSatisfactionLevel

        //商品
        val image = helper.getView<ImageView>(R.id.img)
        // With no goodsPic the image view is cleared, so a recycled row shows no other picture.
        item.goodsPic?.let { Glide.with(mContext).load(it).into(image) } ?: Glide.with(mContext).clear(image)
        helper.getView<TextView>(R.id.mTvGoodName).text = item.fullGoodsName
        helper.getView<TextView>(R.id.mTvGoodNumber).text = item.goodsQty.toString() + "件"
        // Unit price and total both go through NumberUtils.toString with 2 as its second argument
        // and get a ¥ prefix. Only the unit price gets the per-piece suffix.
        helper.getView<TextView>(R.id.mTvPrice).text = "¥" + NumberUtils.toString(item.goodsPrice,2) + "/件"
        helper.getView<TextView>(R.id.mTvTotalPrice).text = "¥" + NumberUtils.toString(item.goodsTotalMoney,2)
        //订单时间
        helper.getView<TextView>(R.id.tv_date).text = item.timeText

        // Registers the goods area for BaseQuickAdapter child clicks, so the adapter's
        // OnItemChildClickListener receives this view id and the row position.
        helper.addOnClickListener(R.id.view_good)

    }

}
