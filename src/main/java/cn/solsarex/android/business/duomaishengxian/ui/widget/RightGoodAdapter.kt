/*
 * Draws goods as name tags whose spacing depends on the item's position in groups of three. A tag
 * is marked selected when its id equals a goodsId in the list passed to setSelectGoods. Selected
 * tags get white text on the selected background, and the others get grey text on the normal one.
 */
package cn.solsarex.android.business.duomaishengxian.ui.widget

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.base.BaseViewHolder
import cn.solsarex.android.business.duomaishengxian.base.HeadAndFooterAdapter
import cn.solsarex.android.business.duomaishengxian.entity.GoodItem
import cn.solsarex.android.business.duomaishengxian.util.DensityUtil

class RightGoodAdapter(data: MutableList<GoodItem>) : HeadAndFooterAdapter<GoodItem>(data, R.layout.item_right_good) {

    private var mSelectList = arrayListOf<GoodItem>()

    override fun bindViewHolder(holder: BaseViewHolder, data: GoodItem, position: Int) {
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val lp = tvName.layoutParams as LinearLayout.LayoutParams

        val margin = DensityUtil.dip2px(mContext, 10f)
        val top = DensityUtil.dip2px(mContext, 10f)
        lp.leftMargin = margin
        // Only every third position gets a right margin. Position 5 gives 5 % 3 = 2 and gets it,
        // while position 4 gives 1 and gets 0. The else branch also resets a margin left over on a
        // recycled view.
        if (position % 3 == 2) {
            lp.rightMargin = margin
        } else {
            lp.rightMargin = 0
        }
        lp.topMargin = top
        // Setting the params back makes the view apply the changed margins.
        tvName.layoutParams = lp

        tvName.text = data.name

        var isSelect = false
        for ((index, item) in mSelectList.withIndex()){
            // goodsId and id are compared case-sensitively, since ignoreCase is false.
            if (item.goodsId.equals(data.id,false)){
                isSelect = true
            }
        }
        //更新选中item
        if (isSelect){
            tvName.setTextColor(Color.WHITE)
            tvName.setBackgroundResource(R.drawable.bg_right_good_select)
        }else{
            tvName.setTextColor(Color.parseColor("#666666"))
            tvName.setBackgroundResource(R.drawable.bg_right_good)
        }

    }

    fun setSelectGoods(datas: ArrayList<GoodItem>){
        // Keeps the caller's list itself rather than a copy, then rebinds all rows so each tag's
        // look follows the new selection.
        mSelectList = datas
        notifyDataSetChanged()
    }


}
