/*
 * Renders order tabs by name and highlights at most one, giving it the primary text color and the
 * selected background while the others get grey text and the normal background. The caller picks
 * the highlighted row through setSelectIndex.
 */
package cn.solsarex.android.business.duomaishengxian.ui.widget

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.OrderTab

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OrderTabAdapter(data: List<OrderTab>) : BaseQuickAdapter<OrderTab, BaseViewHolder>(R.layout.item_order_tab,data) {

    /**
     * Starts at -1, which no bound row's position equals, so no tab is highlighted until
     * setSelectIndex runs.
     */
    private var mSelectIndex = -1
    @SuppressLint("ResourceAsColor")
    override fun convert(helper: BaseViewHolder, item: OrderTab) {
        val nameView = helper.getView<TextView>(R.id.tv_name)
        nameView.text = item.name
        //设置选中
        if (mSelectIndex == helper.layoutPosition){
            nameView.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
            nameView.setBackgroundResource(R.drawable.bg_order_tab_select)
        }else{
            nameView.setTextColor(Color.parseColor("#333333"))
            nameView.setBackgroundResource(R.drawable.bg_order_tab_normal)
        }

    }

    fun setSelectIndex(index: Int){
        mSelectIndex = index
        // Rebinds every row, so the old highlight is cleared and the new one is drawn.
        notifyDataSetChanged()
    }
}
