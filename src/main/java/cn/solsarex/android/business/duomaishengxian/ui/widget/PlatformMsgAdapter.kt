/*
 * Binds platform messages to list rows. Each row loads the message's title image with Glide and
 * shows its title and publish time as text.
 */
package cn.solsarex.android.business.duomaishengxian.ui.widget

import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.MessageItem

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PlatformMsgAdapter(data: List<MessageItem>) : BaseQuickAdapter<MessageItem, BaseViewHolder>(R.layout.item_platform_message,data) {

    override fun convert(helper: BaseViewHolder, item: MessageItem) {
        val image = helper.getView<ImageView>(R.id.img)
        // A null titleImage clears the row, so a recycled row keeps no previous message's picture.
        item.titleImage?.let { Glide.with(mContext).load(it).into(image) } ?: Glide.with(mContext).clear(image)
        helper.getView<TextView>(R.id.tv_title).text = item.title
        // publishTime is shown exactly as the entity holds it, with no date formatting here.
        helper.getView<TextView>(R.id.tv_date).text = item.publishTime
    }
}
