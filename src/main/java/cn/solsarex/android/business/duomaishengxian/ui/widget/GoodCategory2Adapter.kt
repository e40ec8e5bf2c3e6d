/*
 * Lists goods categories for a selection screen. The row at mSelectIndex is drawn in the primary
 * colour and the other rows in dark grey. Each row's badge counts the entries of mSelectList that
 * share its categoryId, and the badge is hidden when that count is zero.
 */
package cn.solsarex.android.business.duomaishengxian.ui.widget

import android.graphics.Color
import android.view.View
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.GoodItem
import cn.solsarex.android.business.duomaishengxian.entity.GoodsCategory

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GoodCategory2Adapter(data: List<GoodsCategory>) : BaseQuickAdapter<GoodsCategory, BaseViewHolder>(R.layout.item_city2, data) {
    var mSelectIndex = 0
    var mSelectList: List<GoodItem> = ArrayList()
    override fun convert(helper: BaseViewHolder, item: GoodsCategory) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvCount = helper.getView<TextView>(R.id.tv_count)
        // layoutPosition is compared, so mSelectIndex counts rows as laid out on screen.
        if (mSelectIndex == helper.layoutPosition) {
            tvName.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
        } else {
            tvName.setTextColor(Color.parseColor("#333333"))
        }
        tvName.text = item.name

        var selectCount = 0
        mSelectList.forEach {
            // Items with a null categoryId are never counted. Example: three selected items, two
            // in this category, show a badge of 2.
            if (null != it.categoryId && it.categoryId.equals(item.categoryId)) {
                selectCount++
            }
        }

        if (selectCount > 0) {
            tvCount.visibility = View.VISIBLE
            tvCount.text = "$selectCount"
        } else {
            tvCount.visibility = View.GONE
        }
    }

    fun setSelectIndex(index: Int) {
        // Rows are redrawn only when the index really changes, and choosing the same row again
        // does nothing.
        if (mSelectIndex != index) {
            mSelectIndex = index
            notifyDataSetChanged()
        }
    }

    /**
     * No redraw happens here. The new counts appear only when rows are rebound, for example after
     * setSelectIndex picks a different row.
     */
    fun setSelectList(data: List<GoodItem>) {
        this.mSelectList = data
    }
}
