package cn.solsarex.android.business.duomaishengxian.ui.dialog

import android.content.Context
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem
import cn.solsarex.android.common.util.NumberUtils

class ServiceRateDialog {

    /**
     * Does nothing when data is null; otherwise serviceRate must be non-null or the !! below
     * throws.
     */
    fun showServiceRateDialog(context: Context, data: OrderItem?) {
        if (data != null) {
            val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_service_rate,
                    null)
            val dialog = AlertDialog.Builder(context)
                    .setView(rootView)
                    .create()
            val mTvCategory = rootView.findViewById<TextView>(R.id.tv_category)
            val mTvRate = rootView.findViewById<TextView>(R.id.tv_rate)
            val mTvTotal = rootView.findViewById<TextView>(R.id.tv_good_total_amount)
            val mTvTotalRate = rootView.findViewById<TextView>(R.id.tv_service_rate)
            val mTvAmount = rootView.findViewById<TextView>(R.id.tv_service_amount)
            val mTvSee = rootView.findViewById<View>(R.id.tv_see)

            mTvCategory.text = data.categoryName
            // The same rate is shown in both the rate field and the service-rate field.
            mTvRate.text = "${data.serviceRate!!}%"
            mTvTotal.text = "¥${NumberUtils.toString(data.goodsTotalMoney, 2)}"
            mTvAmount.text = "¥${NumberUtils.toString(data.serviceFee, 2)}"
            mTvTotalRate.text = "${data.serviceRate!!}%"
            // The see button only closes the dialog.
            mTvSee.setOnClickListener {
                dialog.dismiss()
            }

            dialog.show()
        }
    }
}
