/*
 * Shows the fields of one AccountItem handed over in the "data" extra, as AccountActivity does
 * when a row is tapped. Amounts are formatted to two decimals, mostly with a "¥" prefix.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.AccountItem
import cn.solsarex.android.common.util.NumberUtils

import kotlinx.android.synthetic.main.activity_account_detail.*

class AccountDetailActivity : FullScreenActivity() {
    private var mData: AccountItem? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_detail)
        calculateViewHeight(findViewById(R.id.mStatusView))
        // Requires the "data" extra to hold an AccountItem. The cast fails if it is missing or of
        // another type.
        mData = intent.getSerializableExtra("data") as AccountItem
        mData?.apply {
            mTvType.text = statusText
            // The settled amount appears twice: here without a prefix and in mTvSettledMoney with
            // "¥".
            mTvAmount.text = NumberUtils.toString(orderSettleMoney,2)
            mTvOrderNum.text = orderNumber
            mTvUserNo.text = zmdUserNo
            mTvOrderTime.text = orderPayTime

            // TextUtils.isEmpty treats null and "" alike, so the whole settled-time row is hidden
            // when there is no settle time.
            if(TextUtils.isEmpty(orderSettleTime)){
                mViewSettledTime.visibility = View.GONE
            } else {
                mViewSettledTime.visibility = View.VISIBLE
                mTvSettledTime.text = orderSettleTime
            }
            mTvGoodName.text = fullGoodsName
            mTvGoodPrice.text = "¥"+NumberUtils.toString(goodsPrice,2)
            // goodsQty is shown as given, without number formatting.
            mTvGoodNum.text = goodsQty
            mTvTotalGoodAmount.text = "¥"+NumberUtils.toString(goodsTotalMoney,2)
            mTvServiceFee.text = "¥"+NumberUtils.toString(serviceFee,2)
            mTvRefundMoney.text = "¥"+NumberUtils.toString(refundMoney,2)
            mTvSettledMoney.text = "¥"+NumberUtils.toString(orderSettleMoney,2)
        }

    }
}
