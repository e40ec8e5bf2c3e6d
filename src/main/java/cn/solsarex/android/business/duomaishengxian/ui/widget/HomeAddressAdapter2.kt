/*
 * Lists delivery addresses in item_home_address2 with one ticked row, at layout position mIndex.
 * The distance has its own view, which is hidden when there is no distance. The address line is
 * city, area and street joined without separators. mIndex is public, so setting it directly
 * changes the tick only on the next redraw, whereas setSelectIndex redraws every row at once.
 */
package cn.solsarex.android.business.duomaishengxian.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.DeliveryAddressItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class HomeAddressAdapter2(datas: List<DeliveryAddressItem>) : BaseQuickAdapter<DeliveryAddressItem, BaseViewHolder>(R.layout.item_home_address2, datas) {
    var mIndex: Int = 0

    override fun convert(helper: BaseViewHolder, item: DeliveryAddressItem) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.label
        val tvDistance: TextView = helper.getView(R.id.tv_distance)
        // TextUtils.isEmpty is true for both null and "", so either one hides the distance view.
        // It is set visible again for rows that have a distance, because rows are recycled.
        if (TextUtils.isEmpty(item.distance)) {
            tvDistance.visibility = View.GONE
        } else {
            tvDistance.visibility = View.VISIBLE
            tvDistance.text = item.distance
        }

        helper.getView<TextView>(R.id.tv_address).text = "${item.memCityText}${item.memAreaText}${item.address}"

        val imgSelect = helper.getView<ImageView>(R.id.img_select)
        // Only one row can match mIndex. An index of -1 or past the end leaves every row unticked.
        if (helper.layoutPosition == mIndex) {
            imgSelect.setImageResource(R.mipmap.select_yes)
        } else {
            imgSelect.setImageResource(R.mipmap.select_no)
        }
    }

    fun setSelectIndex(index: Int) {
        mIndex = index
        notifyDataSetChanged()
    }
}
