/*
 * Fills one item_business_comment row per CommentItem. It sets the poster label, date and text,
 * shows the satisfaction level as stars on a RatingBar, and loads the avatar with Glide.
 */
package cn.solsarex.android.business.duomaishengxian.ui.widget

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.CommentItem

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hedgehog.ratingbar.RatingBar

class CommentAdapter(datas: List<CommentItem>) : BaseQuickAdapter<CommentItem, BaseViewHolder>(R.layout.item_business_comment, datas) {
    override fun convert(helper: BaseViewHolder, item: CommentItem) {
        val tvNickname = helper.getView<TextView>(R.id.tv_nickname)
        // TextUtils.isEmpty is true for both null and "", so the supplier number is shown whenever
        // the user number is missing or blank.
        if (TextUtils.isEmpty(item.zmdUserNo)) {
            tvNickname.text = item.supplierNo
        } else {
            tvNickname.text = item.zmdUserNo
        }
        helper.getView<TextView>(R.id.tv_date).text = item.publishDate
        helper.getView<TextView>(R.id.tv_content).text = item.content
        val imgView = helper.getView<ImageView>(R.id.img_avatar)
        helper.getView<RatingBar>(R.id.ratingbar).setStar(item.satisfactionLevel)
        // The avatar is requested only when the picture address is non-empty. Otherwise the
        // row, perhaps recycled, is cleared, so no other commenter's avatar stays or lands in it.
        if (!TextUtils.isEmpty(item.zmdHeadPic)) {
            Glide.with(mContext)
                    .load(item.zmdHeadPic)
                    .into(imgView)
        } else {
            Glide.with(mContext).clear(imgView)
        }
    }
}
