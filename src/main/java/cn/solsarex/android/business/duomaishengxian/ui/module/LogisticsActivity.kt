/*
 * Shows one order's logistics record: the expected delivery time, vehicle plate, driver name and
 * mobile, and departure time.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.os.Bundle

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem

import kotlinx.android.synthetic.main.activity_logistics.*

class LogisticsActivity : FullScreenActivity() {

    private var mInfo: OrderItem.Logistics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logistics)

        calculateViewHeight(mStatusView)

        // The caller must put an OrderItem.Logistics under "logistics". The non-null cast throws
        // if the extra is missing, so the let block below always runs.
        this.mInfo = intent.getSerializableExtra("logistics") as OrderItem.Logistics
        mInfo?.let {
            mTvDate.text = "预计送达: ${it.expectTime}前送达"
            mTvPlateNumber.text = it.consignorPlateNumber
            mTvDriverName.text = it.consignorDriverName
            mTvDriveMobile.text = it.consignorDriverMobile
            mTvDepartureTime.text = it.consignorDepartureTime
        }
    }
}
