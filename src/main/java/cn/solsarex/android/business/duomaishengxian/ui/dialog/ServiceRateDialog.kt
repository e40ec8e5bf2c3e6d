/*
 * Shows a pop-up with the service-fee breakdown of one order: category, rate, goods total and
 * service fee, all read from the given OrderItem. A null item shows nothing. The dialog is built
 * around the inflated layout first, so the view's click handler can refer to it and dismiss it.
 */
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

    fun showServiceRateDialog(context: Context, data: OrderItem?) {
        if (data != null) {
            val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_service_rate,
                    null)
            val dialog = AlertDialog.Builder(context)
                    .setView(rootView)
                    .create()
            val tvCategoryName = rootView.findViewById<TextView>(R.id.tv_category)
            val tvRate = rootView.findViewById<TextView>(R.id.tv_rate)
            val tvGoodTotalAmount = rootView.findViewById<TextView>(R.id.tv_good_total_amount)
            val tvServiceRate = rootView.findViewById<TextView>(R.id.tv_service_rate)
            val tvServiceAmount = rootView.findViewById<TextView>(R.id.tv_service_amount)
            val viewSee = rootView.findViewById<View>(R.id.tv_see)

            tvCategoryName.text = data.categoryName
            // serviceRate must be set whenever data is non-null, because the !! throws otherwise.
            // The same percentage text also fills tvServiceRate.
            tvRate.text = "${data.serviceRate!!}%"
            // Both amounts pass 2 to NumberUtils.toString and are prefixed with the yuan sign.
            tvGoodTotalAmount.text = "¥${NumberUtils.toString(data.goodsTotalMoney, 2)}"
            tvServiceAmount.text = "¥${NumberUtils.toString(data.serviceFee, 2)}"
            tvServiceRate.text = "${data.serviceRate!!}%"
            viewSee.setOnClickListener {
                dialog.dismiss()
            }

            dialog.show()
        }
    }
}
