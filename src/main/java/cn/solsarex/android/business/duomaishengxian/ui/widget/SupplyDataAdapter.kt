/*
 * Shows name and value pairs of supply data. Each row puts both strings as given into its two text
 * views, with no formatting.
 */
package cn.solsarex.android.business.duomaishengxian.ui.widget

import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.SupplyData

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SupplyDataAdapter(data: List<SupplyData>) : BaseQuickAdapter<SupplyData, BaseViewHolder>(R.layout.item_supply_data,data) {

    override fun convert(helper: BaseViewHolder, item: SupplyData) {
        helper.getView<TextView>(R.id.tv_name).text = item.name
        helper.getView<TextView>(R.id.tv_value).text = item.value
    }
}
