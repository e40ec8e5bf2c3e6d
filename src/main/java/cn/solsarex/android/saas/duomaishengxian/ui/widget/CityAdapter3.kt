/*
 * Shows address rows with a check image, where position 0 takes its state from mIsAllSelected and
 * every other row is checked when its id appears in mSelectList. Tapping a row's container only
 * passes its position to the Listener and changes no state here. setSelectDatas stores the new
 * selection, recomputes mIsAllSelected and redraws every row.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.AddressItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CityAdapter3(data: List<AddressItem>) : BaseQuickAdapter<AddressItem, BaseViewHolder>(R.layout.item_city3, data) {

    private var mSelectList: List<AddressItem>? = null
    var mIsAllSelected = false
    private var mListener: Listener? = null

    override fun convert(helper: BaseViewHolder, item: AddressItem) {
        var tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.name

        var imgSelect = helper.getView<ImageView>(R.id.img_select)
        var container = helper.getView<View>(R.id.container)
        // The position is captured at bind time, so a tap reports the position from the row's last
        // bind.
        var position = helper.position
        var isSelected = false
        if (position == 0) {
            isSelected = mIsAllSelected
        } else {
            if (mSelectList != null) {
                // Once a match is found, the loop still runs to the end. A null item id never
                // matches, because the safe call yields null.
                for (selectItem in mSelectList!!) {
                    if (item.id?.equals(selectItem.id) == true) {
                        isSelected = true
                    }
                }
            }
        }
        if (isSelected) {
            imgSelect.setImageResource(R.mipmap.select_yes2);
        } else {
            imgSelect.setImageResource(R.mipmap.select_no2);
        }
        // The image only changes after setSelectDatas or another refresh redraws the row.
        container.setOnClickListener {
            if (mListener != null) {
                mListener?.onChange(position);
            }
        }
    }

    fun setSelectDatas(datas: List<AddressItem>?) {
        mSelectList = datas
        // A null list leaves mIsAllSelected at its previous value and clears the checks on all
        // rows except position 0.
        if (mSelectList!=null){
            mIsAllSelected=true
            for (item in data){
                // the "all" entry has id "0" and is not counted
                if ("0" == item.id) continue
                var isSelect=false
                for (select in mSelectList!!){
                    // The non-safe equals means a null item id is matched only by a null selected
                    // id.
                    if (item.id.equals(select.id)){
                        isSelect=true
                        break
                    }
                }
                // With ids "0", "1" and "2", a selection of just "1" fails at "2" and gives false,
                // while "1" and "2" give true. An empty list gives false unless "0" is the only
                // id.
                if (isSelect==false){
                    mIsAllSelected=false
                    break
                }
            }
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
