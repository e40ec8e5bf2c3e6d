/*
 * Binds service messages to rows. Each row shows the title, creation time and content as text, a
 * sender picture loaded with Glide when one is given, and an unread marker.
 */
package cn.solsarex.android.business.duomaishengxian.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.ServiceMsgItem

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ServiceMsgAdapter(data: List<ServiceMsgItem>) : BaseQuickAdapter<ServiceMsgItem, BaseViewHolder>(R.layout.item_service_msg,data) {

    override fun convert(helper: BaseViewHolder, item: ServiceMsgItem) {

        helper.getView<TextView>(R.id.tv_title).text = item.title
        helper.getView<TextView>(R.id.tv_date).text = item.createTime
        helper.getView<TextView>(R.id.tv_content).text = item.content

        val img = helper.getView<ImageView>(R.id.img_type)
        // Glide is called only when senderImage is neither null nor empty.
        if (!TextUtils.isEmpty(item.senderImage)){
            Glide.with(mContext).load(item.senderImage).into(img)
        }

        val viewUnread = helper.getView<View>(R.id.no_read)
        // Only the exact string "0" shows the unread marker. Any other value, null included, sets
        // it to GONE so it takes no space.
        if (item.read == "0"){
            viewUnread.visibility = View.VISIBLE
        }else{
            viewUnread.visibility = View.GONE
        }

    }
}
