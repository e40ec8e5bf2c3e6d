/*
 * Shows a list of address rows, coloring the row at mSelectIndex with the primary color and the
 * rest dark gray, and showing a badge with how many entries of mSelectList have a parentid equal
 * to that row's id. setSelectIndex redraws the list only when the index changes, while
 * setSelectList just stores the list, so the badges update on the next redraw.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Color
import android.view.View
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.AddressItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CityAdapter2(data: List<AddressItem>) : BaseQuickAdapter<AddressItem, BaseViewHolder>(R.layout.item_city2, data) {

    var mSelectList: List<AddressItem> = arrayListOf()
    /**
     * Starts at 0, so the first row is highlighted before any call. It is compared with
     * layoutPosition, which counts header rows too.
     */
    var mSelectIndex: Int = 0

    override fun convert(helper: BaseViewHolder, item: AddressItem) {
        var tvName = helper.getView<TextView>(R.id.tv_name)
        var tvCount = helper.getView<TextView>(R.id.tv_count)
        if (mSelectIndex == helper.layoutPosition) {
            tvName.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
        } else {
            tvName.setTextColor(Color.parseColor("#333333"))
        }
        tvName.text = item.name

        var count = 0
        // A null parentid makes the check false, so such entries are never counted. For example,
        // three selected items with parentid "5" give the row with id "5" a badge of "3".
        for (selectItem in mSelectList) {
            if (selectItem.parentid?.equals(item.id) == true) {
                count++
            }
        }
        if (count > 0) {
            tvCount.visibility = View.VISIBLE
            tvCount.text = "" + count
        } else {
            tvCount.visibility = View.GONE
        }
    }

    fun setSelectIndex(index: Int) {
        if (mSelectIndex != index) {
            this.mSelectIndex = index
            // A full refresh is needed so that both the old and the new highlighted row are
            // redrawn.
            notifyDataSetChanged()
        }
    }

    fun setSelectList(data: List<AddressItem>) {
        this.mSelectList = data
    }

}
