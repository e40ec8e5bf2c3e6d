/*
 * Adapter that inflates item_verify rows for VerifyItem entries; convert sets nothing, so each row
 * shows its layout as inflated.
 */
package cn.solsarex.android.business.duomaishengxian.ui.widget

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.VerifyItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class VerifyAdapter(datas: MutableList<VerifyItem>) : BaseQuickAdapter<VerifyItem, BaseViewHolder>(R.layout.item_verify) {
    override fun convert(helper: BaseViewHolder?, item: VerifyItem?) {


    }
}
