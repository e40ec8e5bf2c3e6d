/*
 * Lists staff members, putting each StaffItem's name into the row's name text view and nothing
 * else.
 */
package cn.solsarex.android.business.duomaishengxian.ui.widget

import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.StaffItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class StaffAdapter(datas: List<StaffItem>) : BaseQuickAdapter<StaffItem, BaseViewHolder>(R.layout.item_staff,datas) {

    override fun convert(helper: BaseViewHolder, item: StaffItem) {
        helper.getView<TextView>(R.id.tv_name).text = item.name
    }
}
