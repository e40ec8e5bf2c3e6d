/*
 * Lists delivery addresses with a single tick: only the row whose layout position equals mIndex
 * shows select_yes. mIndex starts at 0, so the first row is ticked until setSelectIndex moves it.
 * The title joins label and distance with no separator between them.
 */
package cn.solsarex.android.business.duomaishengxian.ui.widget

import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.DeliveryAddressItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class HomeAddressAdapter(datas: List<DeliveryAddressItem>) : BaseQuickAdapter<DeliveryAddressItem, BaseViewHolder>(R.layout.item_home_address, datas) {
    private var mIndex: Int = 0
    override fun convert(helper: BaseViewHolder, item: DeliveryAddressItem) {
        helper.getView<TextView>(R.id.tv_name).text = "${item.label}${item.distance}"
        helper.getView<TextView>(R.id.tv_address).text = "地址:${item.memCityText}${item.memAreaText}${item.address}"

        val imgSelect = helper.getView<ImageView>(R.id.img_select)
        if (helper.layoutPosition == mIndex) {
            imgSelect.setImageResource(R.mipmap.select_yes)
        } else {
            imgSelect.setImageResource(R.mipmap.select_no)
        }
    }

    /**
     * Every row is redrawn on each call, even when the index is unchanged. An index outside the
     * list leaves no row ticked.
     */
    fun setSelectIndex(index: Int) {
        mIndex = index
        notifyDataSetChanged()
    }
}
