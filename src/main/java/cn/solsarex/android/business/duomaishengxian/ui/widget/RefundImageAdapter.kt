/*
 * Shows refund images, one URL string per row, each loaded into the row's image view with Glide.
 */
package cn.solsarex.android.business.duomaishengxian.ui.widget

import android.text.TextUtils
import android.widget.ImageView

import cn.solsarex.android.business.duomaishengxian.R

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RefundImageAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_refund_image,data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        val image = helper.getView<ImageView>(R.id.img)
        // An empty or null URL clears the recycled view, so no other entry's picture stays.
        if (!TextUtils.isEmpty(item)){
            Glide.with(mContext).load(item).into(image)
        } else {
            Glide.with(mContext).clear(image)
        }
    }
}
