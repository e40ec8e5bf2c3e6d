/*
 * Shows the shop's total sales, settled amount and amount still to be settled, fetched once from
 * ShopService when the screen is created. Two tappable views open the account and summary screens.
 * The response is unwrapped by ResponseTransformer and bound to the activity's destroy, so the
 * views are only filled while the screen still exists.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.ShopData
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.business.duomaishengxian.service.ShopService
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver
import cn.solsarex.android.common.util.NumberUtils

import kotlinx.android.synthetic.main.activity_shop_summary.*

class ShopSummaryActivity : FullScreenActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_summary)

        calculateViewHeight(mStatusView)

        mViewAccount.setOnClickListener {
            val intent = Intent(this, AccountActivity::class.java)
            startActivity(intent)
        }
        mViewSumary.setOnClickListener {
            val intent = Intent(this, SumaryActivity::class.java)
            startActivity(intent)
        }
        // Runs after the click listeners are set. The amounts keep their layout defaults until the
        // request succeeds.
        loadData()
    }

    private fun loadData(){
        ShopService.getShopIndexData()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ShopData>() {
                    override fun onSucceed(t: ShopData?) {
                        // A null body leaves all three fields untouched. Each amount is passed
                        // through NumberUtils.toString with 2 as its second argument.
                        t?.let {
                            mTvTotalSale.setText(NumberUtils.toString(it.shopIncome,2))
                            mTvSettled.setText(NumberUtils.toString(it.settledMoney,2))
                            mTvTobeSettled.setText(NumberUtils.toString(it.toBeSettledMoney,2))
                        }
                    }
                })
    }
}
