/*
 * Binds each AddressItem to an item_addres row, showing only its name.
 */
package cn.solsarex.android.business.duomaishengxian.ui.widget

import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.AddressItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AreaAdapter(datas:List<AddressItem>):BaseQuickAdapter<AddressItem, BaseViewHolder>( R.layout.item_addres,datas){

    override fun convert(helper: BaseViewHolder, item: AddressItem) {
        helper.getView<TextView>(R.id.tv_name).text=item.name
    }
}
