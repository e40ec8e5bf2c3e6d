/*
 * Binds order rows in a list adapter, filling each row's texts from an OrderItem and then,
 * depending on the mode, either building action buttons or showing a selection image. In mode 0,
 * convert clears the row's button container and asks createBtn to turn each operation string into
 * a styled TextView. It then wires each button's click to the matching Listener method, passing
 * the row position. Any other mode hides the buttons and shows select_yes or select_no from
 * item.select. setMode forces a full rebind; clicks reach a Listener only after setListener has
 * been called.
 */
package cn.solsarex.android.business.duomaishengxian.ui.widget

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.SaasSalesApp
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem
import cn.solsarex.android.business.duomaishengxian.util.DensityUtil
import cn.solsarex.android.common.util.NumberUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The same list is handed to the base adapter, which supplies the items that convert receives.
 */
class OrderAdapter(datas: MutableList<OrderItem>) :
        BaseQuickAdapter<OrderItem, BaseViewHolder>(R.layout.item_order, datas) {

    /**
     * 0 means button mode and any other value means selection mode; it changes only through
     * setMode.
     */
    private var mMode: Int = 0

    /**
     * Null until setListener runs; every click handler calls it through ?. so clicks before that
     * do nothing.
     */
    private var mListener: Listener? = null
    var datas: List<OrderItem> = datas

    /**
     * Runs for each bound row: texts first, then the mode-specific part. Money fields go through
     * NumberUtils.toString(x, 2) with a ¥ prefix.
     */
    override fun convert(helper: BaseViewHolder, item: OrderItem) {
        helper.getView<TextView>(R.id.tv_order_number).text = "订单号: ${item.orderNumber}"
        helper.getView<TextView>(R.id.tv_state).text = item.tradeStatusText
        helper.getView<TextView>(R.id.tv_name).text = item.fullGoodsName
        helper.getView<TextView>(R.id.tv_count).text = "X${item.goodsQty}件"
        helper.getView<TextView>(R.id.tv_price).text = "¥${NumberUtils.toString(item.goodsPrice,2)}"
        helper.getView<TextView>(R.id.tv_good_total_amount).text = "采购商支付: ¥${NumberUtils.toString(item.goodsTotalMoney,2)}"
        // The minus sign is literal text that presents the fee as a deduction; serviceFee itself
        // is printed as stored.
        helper.getView<TextView>(R.id.tv_service_amount).text = "服务费: -¥${NumberUtils.toString(item.serviceFee,2)}"
        helper.getView<TextView>(R.id.tv_income_amount).text = "¥${NumberUtils.toString(item.shopIncome, 2)}"
        val container = helper.getView<LinearLayout>(R.id.view_container)

        val imgSelect = helper.getView<ImageView>(R.id.img_select)

        helper.getView<TextView>(R.id.tv_time).text = item.bestTimeText

        // Read once at bind time, so every click lambda below reports the position the row had
        // when it was bound.
        var pos = helper.layoutPosition

        when (mMode) {
            0 -> {
                imgSelect.visibility = View.GONE
                // Holders are recycled, so without this clear the buttons from a previously bound
                // item would pile up in the container.
                container.removeAllViews()

                // A null list adds no buttons and leaves the container's visibility as the last
                // bind set it.
                if (item.operation == null) {

                } else if (item.operation!!.size > 0) {
                    container.visibility = View.VISIBLE
                    // 根据操作列表添加按钮
                    for(str in item.operation!!){
                        // createBtn returns null for strings it does not know, so those entries
                        // are skipped and add nothing.
                        var view = createBtn(str, mContext) ?: continue
                        // The listener mapping here must match the strings in createBtn;
                        // "commented" gets a button but no click handler, so it only displays.
                        if (str == "del") {
                            view.setOnClickListener {
                                    mListener?.onDeleteClick(pos)
                            }
                        }else if (str == "cancel"){
                            view.setOnClickListener {
                                mListener?.onCancelClick(pos)
                            }


                        }else if (str == "deliverGoods"){
                            view.setOnClickListener {
                                mListener?.onSendClick(pos)
                            }
                        }else if (str == "tracking"){
                            view.setOnClickListener {
                                mListener?.onTrackingClick(pos)
                            }
                        }else if (str == "comment"){
                            view.setOnClickListener {
                                mListener?.onCommentClick(pos)
                            }
                        }else if (str == "dealAftermarket" || str == "viewAftermarket"){
                            view.setOnClickListener {
                                mListener?.onAfterMarketDetailClick(pos)
                            }
                        }else if(str == "nav"){
                            view.setOnClickListener {
                                mListener?.onNavClick(pos)
                            }
                        }
                        // Buttons keep the order of the operation list, e.g. ["cancel",
                        // "deliverGoods"] shows cancel and then send, each 10dp after the previous
                        // one.
                        container.addView(view)
                    }
                }else{
                    // Covers a non-null but empty list.
                    container.visibility = View.GONE
                }
            }
            else -> {
                // Selection mode never builds buttons; the container keeps whatever children it
                // had but stays hidden.
                imgSelect.visibility = View.VISIBLE
                container.visibility = View.GONE
                // The image only follows item.select on a rebind, so callers that toggle select
                // must notify the adapter to see the change.
                if (item.select) {
                    imgSelect.setImageResource(R.mipmap.select_yes)
                } else {
                    imgSelect.setImageResource(R.mipmap.select_no)
                }
            }
        }
    }

    /**
     * Stateless builders shared by every adapter instance; they take sizes from createBtn and
     * return a fresh view on each call.
     */
    companion object {

        //快捷按钮生成方法

        private fun  createBtn(operation:String, context: Context):TextView?{
            val btnWidth = DensityUtil.dip2px(context, 80F)
            val btnHeight = DensityUtil.dip2px(context, 36F)
            val btnMarginLeft = DensityUtil.dip2px(context, 10F)
            // TextView.textSize interprets this value as sp, so 12 means 12sp.
            val fontSize = 12F

            if (operation == "del"){
                return  getDeleteBtn(btnWidth, btnHeight, btnMarginLeft, fontSize)
            }
            if (operation == "cancel"){
                return  getCancelBtn(btnWidth, btnHeight, btnMarginLeft, fontSize)
            }
            if (operation == "deliverGoods"){
                return getSendBtn(btnWidth, btnHeight, btnMarginLeft, fontSize)
            }
            if (operation == "tracking"){
                return getLogicBtn(btnWidth, btnHeight, btnMarginLeft, fontSize)
            }
            if (operation == "comment"){
                return getEvaluateBtn(btnWidth, btnHeight, btnMarginLeft, fontSize)
            }
            if (operation == "commented"){
                return getEvaluatedBtn(btnWidth, btnHeight, btnMarginLeft, fontSize)
            }
            if (operation == "dealAftermarket"){
                return getDealAfterMarketBtn(btnWidth, btnHeight, btnMarginLeft, fontSize)
            }
            if (operation == "viewAftermarket"){
                return getViewAfterMarketBtn(btnWidth, btnHeight, btnMarginLeft, fontSize)
            }
            if (operation == "nav"){
                return getNavigationBtn(btnWidth, btnHeight, btnMarginLeft, fontSize)
            }
            return  null

        }

        /**
         * Like every builder below, it creates the view with SaasSalesApp.mContext rather than the
         * adapter's context, which is used only for the sizes. It uses LinearLayout.LayoutParams
         * because the row container is a LinearLayout.
         */
        private fun getCancelBtn(width: Int, height:Int, marginLeft:Int, size:Float):TextView{
            val textView = TextView(SaasSalesApp.mContext)
            val lp = LinearLayout.LayoutParams(width, height)
            lp.leftMargin = marginLeft
            // The fixed id lets the view be found by id, but every row that shows this button
            // carries the same id.
            textView.id = R.id.btn_order_cancel
            textView.layoutParams = lp
            textView.text = "取消订单"
            textView.textSize = size
            textView.gravity = Gravity.CENTER
            textView.setTextColor(Color.parseColor("#333333"))
            textView.setBackgroundResource(R.drawable.bg_order_cancel)
            return textView
        }
        /**
         * Shares the cancel button's colour and background and differs only in its text and id.
         */
        private fun getDeleteBtn(width: Int, height:Int, marginLeft:Int, size:Float):TextView{
            val textView = TextView(SaasSalesApp.mContext)
            val lp = LinearLayout.LayoutParams(width, height)
            lp.leftMargin = marginLeft
            textView.id = R.id.btn_order_delete
            textView.layoutParams = lp
            textView.text = "删除订单"
            textView.textSize = size
            textView.gravity = Gravity.CENTER
            textView.setTextColor(Color.parseColor("#333333"))
            textView.setBackgroundResource(R.drawable.bg_order_cancel)
            return textView
        }
        /**
         * The only builder that uses white text on the bg_send_good background.
         */
        private fun getSendBtn(width: Int, height: Int, marginLeft: Int, size: Float): TextView {
            val textView = TextView(SaasSalesApp.mContext)
            val lp = LinearLayout.LayoutParams(width, height)
            lp.leftMargin = marginLeft
            textView.layoutParams = lp
            textView.id = R.id.btn_order_send
            textView.text = "发货"
            textView.textSize = size
            textView.gravity = Gravity.CENTER
            textView.setTextColor(Color.parseColor("#ffffff"))
            textView.setBackgroundResource(R.drawable.bg_send_good)
            return textView
        }

        /**
         * Reached by the "tracking" operation; convert sends its clicks to onTrackingClick.
         */
        private fun getLogicBtn(width: Int, height:Int, marginLeft:Int, size:Float):TextView{

            val textView = TextView(SaasSalesApp.mContext)
            val lp = LinearLayout.LayoutParams(width, height)
            lp.leftMargin = marginLeft
            textView.id = R.id.btn_order_logic
            textView.layoutParams = lp
            textView.text = "查看物流"
            textView.textSize = size
            textView.gravity = Gravity.CENTER
            textView.setTextColor(Color.parseColor("#333333"))
            textView.setBackgroundResource(R.drawable.bg_order_cancel)
            return textView

        }

        /**
         * Reached by "comment"; convert sends its clicks to onCommentClick.
         */
        private fun getEvaluateBtn(width: Int, height:Int, marginLeft:Int, size:Float):TextView{

            val textView = TextView(SaasSalesApp.mContext)
            val lp = LinearLayout.LayoutParams(width, height)
            lp.leftMargin = marginLeft
            textView.id = R.id.btn_order_evaluate
            textView.layoutParams = lp
            textView.text = "评价"
            textView.textSize = size
            textView.gravity = Gravity.CENTER
            textView.setTextColor(Color.parseColor("#4266ef"))
            textView.setBackgroundResource(R.drawable.bg_order_evaluate)
            return textView

        }

        /**
         * Styled like the evaluate button, but convert attaches no click handler to it.
         */
        private fun getEvaluatedBtn(width: Int, height:Int, marginLeft:Int, size:Float):TextView{

            val textView = TextView(SaasSalesApp.mContext)
            val lp = LinearLayout.LayoutParams(width, height)
            lp.leftMargin = marginLeft
            textView.id = R.id.btn_order_evaluated
            textView.layoutParams = lp
            textView.text = "已评价"
            textView.textSize = size
            textView.gravity = Gravity.CENTER
            textView.setTextColor(Color.parseColor("#4266ef"))
            textView.setBackgroundResource(R.drawable.bg_order_evaluate)
            return textView

        }

        /**
         * Reached by "dealAftermarket" and handled through onAfterMarketDetailClick.
         */
        private fun getDealAfterMarketBtn(width: Int, height:Int, marginLeft:Int, size:Float):TextView{

            val textView = TextView(SaasSalesApp.mContext)
            val lp = LinearLayout.LayoutParams(width, height)
            lp.leftMargin = marginLeft
            textView.id = R.id.btn_order_deal_after_market
            textView.layoutParams = lp
            textView.text = "处理售后"
            textView.textSize = size
            textView.gravity = Gravity.CENTER
            textView.setTextColor(Color.parseColor("#4266ef"))
            textView.setBackgroundResource(R.drawable.bg_order_evaluate)
            return textView

        }

        /**
         * Reached by "viewAftermarket" and handled through the same onAfterMarketDetailClick as
         * the deal button.
         */
        private fun getViewAfterMarketBtn(width: Int, height:Int, marginLeft:Int, size:Float):TextView{

            val textView = TextView(SaasSalesApp.mContext)
            val lp = LinearLayout.LayoutParams(width, height)
            lp.leftMargin = marginLeft
            textView.id = R.id.btn_order_view_after_market
            textView.layoutParams = lp
            textView.text = "查看售后"
            textView.textSize = size
            textView.gravity = Gravity.CENTER
            textView.setTextColor(Color.parseColor("#4266ef"))
            textView.setBackgroundResource(R.drawable.bg_order_evaluate)
            return textView

        }

        /**
         * Reached by "nav"; convert sends its clicks to onNavClick.
         */
        private fun getNavigationBtn(width: Int, height:Int, marginLeft:Int, size:Float):TextView{

            val textView = TextView(SaasSalesApp.mContext)
            val lp = LinearLayout.LayoutParams(width, height)
            lp.leftMargin = marginLeft
            textView.id = R.id.btn_order_nav
            textView.layoutParams = lp
            textView.text = "导航"
            textView.textSize = size
            textView.gravity = Gravity.CENTER
            textView.setTextColor(Color.parseColor("#4266ef"))
            textView.setBackgroundResource(R.drawable.bg_order_evaluate)
            return textView

        }

    }


    /**
     * notifyDataSetChanged rebinds every visible row, so switching to 0 rebuilds the buttons and
     * any other value switches rows to selection images.
     */
    fun setMode(mode: Int) {
        mMode = mode
        notifyDataSetChanged()
    }

    /**
     * Does not rebind; the click lambdas read mListener when clicked, so rows already on screen
     * use the new listener at once.
     */
    fun setListener(listener: Listener) {
        mListener = listener
    }


    /**
     * Each callback receives the layout position captured when the row was bound, not the position
     * at click time.
     */
    interface Listener {
        fun onCancelClick(pos: Int)
        fun onSendClick(pos: Int)
        fun onTrackingClick(pos: Int)
        fun onCommentClick(pos: Int)
        fun onAfterMarketDetailClick(pos: Int)
        fun onNavClick(pos:Int) // 导航
        fun onDeleteClick(pos: Int)
    }
}
