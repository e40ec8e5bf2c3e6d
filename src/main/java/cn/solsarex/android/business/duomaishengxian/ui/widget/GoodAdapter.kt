/*
 * Shows a tickable list of GoodItem names. Row 0 is the "all" row, and its tick follows
 * mIsAllSelected. Every other row is ticked when its id appears in mSelectList. A tap does not
 * change any selection here: it only reports the row position to the Listener. Ticks change only
 * when setSelectDatas stores a new list, recomputes mIsAllSelected and redraws every row.
 */
package cn.solsarex.android.business.duomaishengxian.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.GoodItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GoodAdapter(data: List<GoodItem>) : BaseQuickAdapter<GoodItem, BaseViewHolder>(R.layout.item_city3, data) {
    private var mSelectList: List<GoodItem>? = null
    /**
     * Public, so callers can set it directly. A direct change shows up only on the next redraw.
     */
    var mIsAllSelected: Boolean = false
    private var mListener: Listener? = null

    override fun convert(helper: BaseViewHolder, item: GoodItem) {
        helper.getView<TextView>(R.id.tv_name).text = item.name
        val imgSelect = helper.getView<ImageView>(R.id.img_select)

        val container = helper.getView<View>(R.id.container)
        // The position is captured at bind time, and the click handler reports that value.
        val position = helper.position
        val isSelect = if (position == 0) {
            mIsAllSelected
        } else {
            var found = false
            mSelectList?.forEach {
                // An item with a null id counts as ticked as soon as mSelectList has any entry.
                if (null == item.id || item.id == it.id) {
                    found = true
                }
            }
            found
        }

        if (isSelect) {
            imgSelect.setImageResource(R.mipmap.select_yes2)
        } else {
            imgSelect.setImageResource(R.mipmap.select_no2)
        }

        container.setOnClickListener {
            mListener?.onChange(position)
        }
    }

    fun setSelectDatas(datas: List<GoodItem>?) {
        this.mSelectList = datas
        // A null list leaves mIsAllSelected as it was. With no data at all, isAll stays true.
        mSelectList?.run {
            var isAll = true
            mData.forEach {
                val tempId = it.id
                // Items with id "0" are skipped, so they never need to be in the selection for
                // mIsAllSelected to be true.
                if ("0" == tempId) return@forEach
                var isSelect = false
                mSelectList?.forEach {
                    if (it.id == tempId) {
                        isSelect = true
                    }
                }
                if (!isSelect) {
                    isAll = false
                }
            }
            mIsAllSelected = isAll
        }
        notifyDataSetChanged()
    }

    fun setListener(l: Listener) {
        mListener = l
    }

    interface Listener {
        fun onChange(position: Int)
    }
}
