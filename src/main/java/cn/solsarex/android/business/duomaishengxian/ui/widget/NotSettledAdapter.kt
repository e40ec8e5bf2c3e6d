/*
 * Fills one row of the item_not_settled layout for each NotSettledItem, putting its bill
 * description, bill time and bill money into three text views.
 */
package cn.solsarex.android.business.duomaishengxian.ui.widget

import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.NotSettledItem
import cn.solsarex.android.common.util.NumberUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class NotSettledAdapter(data: List<NotSettledItem>) :
    BaseQuickAdapter<NotSettledItem, BaseViewHolder>(R.layout.item_not_settled, data) {

    override fun convert(helper: BaseViewHolder, item: NotSettledItem) {
        helper.getView<TextView>(R.id.tv_name).text = item.billDescribe
        helper.getView<TextView>(R.id.tv_date).text = item.billTime
        // The money goes through NumberUtils.toString with 2 as its second argument, and the ￥
        // sign is put in front of the result.
        helper.getView<TextView>(R.id.tv_amount).text = "￥${NumberUtils.toString(item.billMoney, 2)}"
    }
}
