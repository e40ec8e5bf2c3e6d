/*
 * Shows the goods detail for one order. The order id arrives through the intent extra written by
 * open, getInfo fetches the OrderStandardInfo, and the success callback fills the header views and
 * rebuilds the attribute area. That area is a LinearLayout filled by hand: first a divider, then
 * one inflated row per attribute, each added with its own layout params.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.OrderStandardInfo
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.business.duomaishengxian.service.GoodService
import cn.solsarex.android.business.duomaishengxian.util.DensityUtil
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver
import cn.solsarex.android.common.util.NumberUtils

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_order_standard_info.*

class OrderStandardInfoActivity : FullScreenActivity() {

    // Read from the "order_id" extra. If the extra is missing, this stays null and is sent to the
    // service as an empty string.
    private var mOrderId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_standard_info)
        calculateViewHeight(mStatusView)
        mOrderId = intent.getStringExtra("order_id")
        getInfo()
    }

    private fun getInfo() {
        GoodService.getOrderStandardInfo(mOrderId ?: "")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<OrderStandardInfo>() {
                override fun onSucceed(t: OrderStandardInfo?) {
                    if (t == null) return

                    mTvGoodName.text = t.fullGoodsName
                    // A quantity of 3 is shown as "X3件". The price is formatted by NumberUtils
                    // with 2 as its digits argument.
                    mTvGoodNumber.text = "X${t.goodsQty}件"
                    mTvGoodPrice.text =
                        "¥${NumberUtils.toString(t.goodsPrice, 2)}/件"

                    // The image is loaded only when a picture address is present; otherwise the
                    // image view keeps whatever its layout gives it.
                    if (t.goodsPic != null) {
                        Glide.with(this@OrderStandardInfoActivity).load(t.goodsPic)
                            .into(mImgGood)
                    }
                    mTvDesc.text = t.summary

                    // Emptying the container first keeps a second successful response from
                    // stacking a second divider and duplicate rows.
                    mLlStandardInfo2.removeAllViews()

                    // thin divider line above the attribute rows
                    val divider = View(this@OrderStandardInfoActivity)
                    divider.setBackgroundColor(Color.parseColor("#cecece"))
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(this@OrderStandardInfoActivity, 0.3f)
                    )
                    mLlStandardInfo2.addView(divider, params)

                    val attrs = t.attrs
                    if (attrs != null) {
                        for (customerAttr in attrs) {
                            val v = LayoutInflater.from(this@OrderStandardInfoActivity)
                                .inflate(R.layout.item_standard_inner2, null)
                            val tvName: TextView = v.findViewById(R.id.name)
                            val tvDesc: TextView = v.findViewById(R.id.desc)
                            tvName.text = customerAttr.title
                            tvDesc.text = customerAttr.value
                            val rowParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            mLlStandardInfo2.addView(v, rowParams)
                        }
                    }
                }
            })
    }

    companion object {
        /**
         * Starts the screen with the extra that onCreate reads back into mOrderId.
         */
        fun open(context: Context, orderId: String) {
            val intent = Intent(context, OrderStandardInfoActivity::class.java)
            intent.putExtra("order_id", orderId)
            context.startActivity(intent)
        }
    }
}
