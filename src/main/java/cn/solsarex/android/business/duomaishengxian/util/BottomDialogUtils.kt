/*
 * Builds an AlertDialog from a layout id that sits at the bottom of the screen at full width, and
 * returns it already showing.
 */
package cn.solsarex.android.business.duomaishengxian.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager

object BottomDialogUtils {
    /**
     * 创建并显示一个底部弹框类型的Dialog
     * @param context 上下文
     * @param layoutId 要显示的布局的id
     * @return 创建好的Dialog
     */
    fun showDialog(context: Context, layoutId: Int): AlertDialog {
        val view = View.inflate(context, layoutId, null)
        val dialog = AlertDialog.Builder(context).create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // show() comes before setContentView and the window changes, because AlertDialog installs
        // its own content when it is first shown, which would replace a view set earlier.
        dialog.show()
        dialog.setContentView(view)
        // The window is non-null once the dialog has been shown, and the !! assertions rely on
        // that.
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        //设置背景透明
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //允许弹框内的输入框弹出软键盘
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        return dialog
    }
}
