/*
 * Wraps BaseQuickAdapter item clicks so that subclasses get onNoRepeatItemClick only when enough
 * time has passed since the last click they handled. lastClickTime is kept per listener instance
 * and starts at 0, so the first click always goes through.
 */
package cn.solsarex.android.business.duomaishengxian.ui.listener

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter

import java.util.Calendar

abstract class OnNoRepeatItemClickListener : BaseQuickAdapter.OnItemClickListener {
    private var lastClickTime: Long = 0

    // Ignores clicks that arrive within MIN_CLICK_DELAY_TIME ms of the last handled one
    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val calendar = Calendar.getInstance()
        val currentTime = calendar.timeInMillis
        // The gap must be strictly greater than the delay. With a 500 ms delay, a click exactly
        // 500 ms after the last handled one is dropped. A dropped click does not move
        // lastClickTime forward.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime
            onNoRepeatItemClick(adapter, view, position)
        }
    }

    abstract fun onNoRepeatItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)

    companion object {
        private var MIN_CLICK_DELAY_TIME = 500
    }
}
