/*
 * Shows order summaries. Each row has the goods name, the short payment time, the total amount
 * formatted by NumberUtils.toString with 2 and prefixed with ¥, and the user's avatar loaded with
 * Glide.
 */
package cn.solsarex.android.business.duomaishengxian.ui.widget

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem
import cn.solsarex.android.common.util.NumberUtils

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SummaryAdapter(data: List<OrderItem>) : BaseQuickAdapter<OrderItem, BaseViewHolder>(R.layout.item_summary,data) {

    override fun convert(helper: BaseViewHolder, item: OrderItem) {

        helper.getView<TextView>(R.id.tv_name).text = item.fullGoodsName
        helper.getView<TextView>(R.id.tv_date).text = item.orderPayTimeShort
        helper.getView<TextView>(R.id.tv_amount).text = "¥"+NumberUtils.toString(item.goodsTotalMoney,2)

        val img = helper.getView<ImageView>(R.id.img_avatar)
        // The avatar load is skipped when userHeadpic is null or empty.
        if (!TextUtils.isEmpty(item.userHeadpic)) {
            Glide.with(mContext).load(item.userHeadpic).into(img)
        }
    }
}
