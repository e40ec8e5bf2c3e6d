/*
 * Shows category rows, giving the row at mSelectIndex a white background and the others a
 * transparent one, and showing a badge with how many items in mSelectList share the row's
 * categoryId. setSelectIndex redraws only when the index changes, and setSelectList stores the
 * list without a redraw.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.GoodItem
import cn.solsarex.android.business.duomaishengxian.entity.GoodsCategory

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GoodsCategoryAdapter(data: List<GoodsCategory>) : BaseQuickAdapter<GoodsCategory, BaseViewHolder>(R.layout.item_category_gray, data) {

    var mSelectList: List<GoodItem> = arrayListOf()
    /**
     * Starts at -1, so no row is highlighted until setSelectIndex is called. It is compared with
     * layoutPosition, which includes header rows.
     */
    var mSelectIndex: Int = -1

    override fun convert(helper: BaseViewHolder, item: GoodsCategory) {
        var tvName = helper.getView<TextView>(R.id.tv_name)
        var tvCount = helper.getView<TextView>(R.id.tv_count)
        var viewContainer = helper.getView<View>(R.id.view_container)
        if (mSelectIndex == helper.layoutPosition) {
            viewContainer.setBackgroundResource(R.drawable.bg_white_line_bottom)
        } else {
            viewContainer.setBackgroundResource(R.drawable.bg_transparent_line_bottom)
        }
        tvName.text = item.name

        var count = 0
        for (selectItem in mSelectList) {
            // Items with a null categoryId are never counted. For example, two goods with
            // categoryId "7" show "2" on category "7".
            if (selectItem.categoryId?.equals(item.categoryId) == true) {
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
            notifyDataSetChanged()
        }
    }

    fun setSelectList(data: List<GoodItem>) {
        // The caller must trigger a refresh, for example through setSelectIndex, before the counts
        // show.
        this.mSelectList = data
    }

}
