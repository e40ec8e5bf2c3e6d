/*
 * Extends the http package's HttpObserver so API error codes trigger app-wide reactions after the
 * base handling runs. Codes 50001 to 50005 clear the stored auth token and user info and restart
 * the task at LoginCodeActivity. Code 101 shows a dialog that can open RequestBusinessActivity,
 * and 60001 shows a message dialog with one dismiss button. Both dialogs attach to
 * MyActivityManager's current activity, while the login restart uses the context from UiUtils.
 */
package cn.solsarex.android.business.duomaishengxian.util

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.Constants
import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.ui.module.LoginCodeActivity
import cn.solsarex.android.business.duomaishengxian.ui.module.RequestBusinessActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.UiUtils

import com.blankj.utilcode.util.ActivityUtils

abstract class HttpObserver<T> : cn.solsarex.android.business.duomaishengxian.http.HttpObserver<T>() {
    override fun onApiException(code: String, errMsg: String?, data: T?) {
        super.onApiException(code, errMsg, data)
        // If the login screen is already on top, handling stops here, so auth failures raised
        // there do not relaunch it or stack dialogs.
        if (ActivityUtils.getTopActivity().javaClass.name == LoginCodeActivity::class.java.name) {
            return
        }
        if (code == "50001" || code == "50002" || code == "50003" || code == "50004" || code == "50005") {
            // Clearing SP_AUTH empties the X-Auth-Token header value that HttpUtils.retrofit reads
            // for clients built afterwards.
            SpUtils.put(Constants.SP_AUTH, "")
            SpUtils.put("user_info", "")
            val context: Context? = UiUtils.getContext()
            val intent = Intent(context, LoginCodeActivity::class.java)
            // NEW_TASK lets the activity start from a non-activity context, and CLEAR_TASK drops
            // the existing back stack so Back cannot return to signed-in screens.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context!!.startActivity(intent)
        } else if (code == "101") {

            val activity = MyActivityManager.getInstance().currentActivity
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_verify, null)
            val dialog = AlertDialog.Builder(activity)
                    .setView(view)
                    .create()
            val tvTitle = view.findViewById<TextView>(R.id.tv_title)
            val tvClose = view.findViewById<View>(R.id.tv_close)
            val tvGo = view.findViewById<View>(R.id.tv_go)
            tvTitle.text = errMsg
            tvClose.setOnClickListener {
                dialog.dismiss()
            }
            tvGo.setOnClickListener {
                dialog.dismiss()
                val intent = Intent(activity, RequestBusinessActivity::class.java)
                intent.putExtra("type", -1)
                activity.startActivity(intent)
            }
            dialog.show()
        } else if (code == "60001") {
            val activity = MyActivityManager.getInstance().currentActivity
            // This branch uses the support AlertDialog and sets the view after create, while the
            // 101 branch sets it on the builder; both attach the view before show.
            val dialog = android.support.v7.app.AlertDialog.Builder(activity)
                    .create()
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_take_error, null)
            val tvContent = view.findViewById<TextView>(R.id.tv_content)
            val tvSee = view.findViewById<TextView>(R.id.tv_see)
            tvContent.text = errMsg
            tvSee.setOnClickListener {
                dialog.dismiss()
            }
            dialog.setView(view)
            dialog.show()
        }
    }
}
