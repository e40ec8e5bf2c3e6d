/*
 * Gives rows a white or transparent background depending on whether their layout position equals
 * selectIndex, and binds nothing else.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import cn.solsarex.android.business.duomaishengxian.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

open class GoodsLeftAdapter<T>(data: List<T>, selectIndex: Int) : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_list_goods_left, data) {

    /**
     * The constructor value is used exactly as given, while setCurrentSelectIndex adds the header
     * count. For example, with one header, setCurrentSelectIndex(2) stores 3.
     */
    var selectIndex: Int = selectIndex

    override fun convert(holder: BaseViewHolder, item: T) {
        if (selectIndex == holder.layoutPosition) {
            holder.itemView.setBackgroundResource(R.drawable.bg_white_line_bottom)
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_transparent_line_bottom)
        }
    }

    fun setCurrentSelectIndex(selectIndex: Int) {
        this.selectIndex = selectIndex + headerLayoutCount
        this.notifyDataSetChanged()
    }
}
