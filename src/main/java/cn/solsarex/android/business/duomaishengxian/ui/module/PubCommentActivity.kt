/*
 * Lets the user rate and comment on an order. The star bar and its label both track mStar1, and
 * tapping publish sends the order id, buyer id, current rating and typed text in one request. On
 * success, an OrderChange event is posted through EventBus to notify other screens, and this
 * screen closes.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.os.Bundle

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.OrderChange
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.business.duomaishengxian.service.OrderService
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver
import cn.solsarex.android.common.util.ToastUtils

import kotlinx.android.synthetic.main.activity_pub_comment.*

import org.greenrobot.eventbus.EventBus

class PubCommentActivity : FullScreenActivity() {

    /**
     * The rating starts at 5 and is overwritten by every change from rb1, so pub always sends the
     * value last shown.
     */
    private var mStar1 = 5f

    private var mOrderId = ""
    private var mBuyerId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pub_comment)
        calculateViewHeight(mStatusView)
        // Both extras are asserted non-null, so opening this screen without them throws here.
        mOrderId = intent.getStringExtra("order_id")!!
        mBuyerId = intent.getStringExtra("buyer_id")!!
        rb1.setStar(mStar1)
        tv_star1.text = "$mStar1"
        rb1.setOnRatingChangeListener {
            mStar1 = it
            tv_star1.text = "$it"
        }

        tv_pub.setOnClickListener {
            pub(etv_content.text.toString())
        }
    }

    private fun pub(comment: String) {
        OrderService.pubComment(mOrderId, mBuyerId, mStar1, comment)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(datas: Any?) {
                    ToastUtils.show("发布成功")
                    EventBus.getDefault().post(OrderChange())
                    finish()
                }
            })
    }
}
