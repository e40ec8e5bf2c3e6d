/*
 * Searches orders by a typed keyword, shows the results page by page in a list, and keeps a search
 * history in shared preferences as one comma-joined string. A search, started from the keyboard's
 * search action or by tapping a history entry, sets the query, resets to page 1 and calls
 * searchOrder; its callback replaces or appends to the adapter's list. Row actions (send, delete,
 * cancel) open a confirm dialog and then call the order service. On success they post an
 * OrderChange event, which this activity also receives to reload page 1 of the current query.
 * History is held both in mHistoryList and in the stored string, and every change rewrites the
 * string and rebuilds the history views.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.OrderChange
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.business.duomaishengxian.service.OrderService
import cn.solsarex.android.business.duomaishengxian.ui.widget.OrderAdapter
import cn.solsarex.android.business.duomaishengxian.util.DensityUtil
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver
import cn.solsarex.android.business.duomaishengxian.util.NavigationUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils

import kotlinx.android.synthetic.main.activity_order_search.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderSearchActivity : FullScreenActivity() {

    private var mIsResultShow: Boolean = false
    /**
     * The adapter is built on this same list instance, so results are changed in place and then
     * notified; assigning a new list here would leave the adapter showing the old one.
     */
    private var mDatas: ArrayList<OrderItem> = ArrayList()
    private var mAdapter: OrderAdapter = OrderAdapter(mDatas)
    /**
     * One-based page number: set to 1 for every new query and raised by load-more.
     */
    private var mPage: Int = 1
    /**
     * Page size; a page shorter than this tells the adapter there is nothing more to load.
     */
    private val mLimit: Int = 10
    /**
     * Current query; it stays empty until the first search, and OrderChangeEvent uses that to skip
     * reloading.
     */
    private var mKeyword: String = ""
    /**
     * Newest entry first; getHistoryData replaces it with the stored entries.
     */
    private var mHistoryList: MutableList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_search)

        calculateViewHeight(mStatusView)

        // Registered for the activity's lifetime so OrderChange posts from here or elsewhere reach
        // OrderChangeEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this)

        mRvResult.layoutManager = LinearLayoutManager(this)
        mRvResult.adapter = mAdapter

        // Results stay hidden until a search is made, so only the history area shows at first.
        mRvResult.visibility = View.GONE

        initEvent()
        getHistoryData()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OrderChangeEvent(order: OrderChange) {
        // Reloads the first page so changed or removed orders show their new state; additional
        // pages already loaded are dropped by the page-1 clear in searchOrder.
        if (!mKeyword.isEmpty()) {
            mPage = 1
            searchOrder()
        }
    }

    private fun initEvent() {
        mEtvSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val str = mEtvSearch.text.toString()
                // Only a truly empty box is rejected; "  ab " passes, is searched as typed, but is
                // saved to history trimmed as "ab".
                if (TextUtils.isEmpty(str)) {
                    ToastUtils.show("请输入搜索内容")
                } else {
                    addToHistory(str)
                    mKeyword = str
                    mRvResult.visibility = View.VISIBLE
                    mPage = 1
                    searchOrder()
                }
            }
            // Returns false whatever the action, so the editor event is never reported as
            // consumed.
            return@setOnEditorActionListener false
        }

        mTvCancel.setOnClickListener {
            val str = mEtvSearch.text.toString()
            // With an empty box Cancel leaves the screen; otherwise it only clears the results and
            // the text and stays.
            if (TextUtils.isEmpty(str)) {
                finish()
            } else {
                mDatas.clear()
                mAdapter.notifyDataSetChanged()
                mRvResult.visibility = View.GONE
                mEtvSearch.setText("")
            }
        }

        mImgDelete.setOnClickListener {
            clearHistory()
        }

        mAdapter.setListener(object : OrderAdapter.Listener {
            override fun onTrackingClick(pos: Int) {
                val intent = Intent(this@OrderSearchActivity, LogisticsActivity::class.java)
                intent.putExtra("logistics", mDatas[pos].logistics)
                startActivity(intent)
            }

            override fun onDeleteClick(pos: Int) {
                // Delete and cancel act on orderTakingId, while send and comment use orderId.
                showDeleteOrderDialog(mDatas[pos].orderTakingId)
            }

            override fun onCancelClick(pos: Int) {
                showCancelOrderDialog(mDatas[pos].orderTakingId)
            }

            override fun onSendClick(pos: Int) {
                showSendOrderDialog(mDatas[pos].orderId)
            }

            override fun onCommentClick(pos: Int) {
                val intent = Intent(this@OrderSearchActivity, PubCommentActivity::class.java)
                intent.putExtra("order_id", mDatas[pos].orderId)
                intent.putExtra("buyer_id", mDatas[pos].orderBuyerid)
                startActivity(intent)
            }

            override fun onAfterMarketDetailClick(pos: Int) {
                val intent = Intent(this@OrderSearchActivity, RefundDetailActivity::class.java)
                intent.putExtra("order_id", mDatas[pos].orderId)
                startActivity(intent)
            }

            override fun onNavClick(pos: Int) {
                val logistics = mDatas[pos].logistics
                try {
                    NavigationUtils.startNavigation(this@OrderSearchActivity,
                            if (logistics?.consignorLatitude != null) logistics.consignorLatitude!!.toDouble() else 0.0,
                            if (logistics?.consignorLongitude != null) logistics.consignorLongitude!!.toDouble() else 0.0)
                } catch (e: Exception) {
                    ToastUtils.show("未知错误")
                }
            }

        })

        mAdapter.setOnItemClickListener { _, _, pos ->
            val intent = Intent(this@OrderSearchActivity, OrderDetailActivity::class.java)
            intent.putExtra("order_taking_id", mDatas[pos].orderTakingId)
            startActivity(intent)
        }

        mAdapter.setOnLoadMoreListener({
            // The page is raised before fetching, so the callback sees a page other than 1 and
            // appends.
            mPage++
            searchOrder()
        }, mRvResult)
    }

    private fun showSendOrderDialog(orderId: String?) {
        AlertDialog.Builder(this)
                .setTitle("确认发货")
                .setMessage("确定发货？")
                .setPositiveButton("确认") { _, _ ->
                    sendOrder(orderId ?: "")
                }
                .setNegativeButton("放弃") { _, _ ->
                    //do nothing
                }
                .create()
                .show()
    }

    private fun sendOrder(orderId: String) {
        // The service takes a list of ids, so the single id is wrapped in one.
        val list = ArrayList<String>()
        list.add(orderId)

        OrderService.sendOrder(list)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("发货成功")
                        // Posting OrderChange also reaches this activity's own subscriber, which
                        // reloads the current results.
                        EventBus.getDefault().post(OrderChange())
                    }
                })
    }

    private fun showDeleteOrderDialog(orderTakingId: String?) {
        AlertDialog.Builder(this)
                .setTitle("删除订单")
                .setMessage("确定删除订单？")
                .setPositiveButton("确认") { _, _ -> deleteOrder(orderTakingId) }
                .setNegativeButton("放弃") { _, _ -> }
                .create()
                .show()
    }

    private fun deleteOrder(orderTakingId: String?) {
        // The id must be non-null here; a null one throws before any request is made.
        OrderService.deleteOrder(orderTakingId!!)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("删除成功")
                        EventBus.getDefault().post(OrderChange())
                    }
                })
    }

    private fun showCancelOrderDialog(orderTakingId: String?) {
        AlertDialog.Builder(this)
                .setTitle("取消订单")
                .setMessage("确定取消订单？")
                .setPositiveButton("确认") { _, _ -> cancelOrder(orderTakingId) }
                .setNegativeButton("放弃") { _, _ -> }
                .create()
                .show()
    }

    private fun cancelOrder(orderTakingId: String?) {
        OrderService.cancelOrder(orderTakingId!!)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("取消成功")
                        EventBus.getDefault().post(OrderChange())
                    }
                })
    }

    private fun searchOrder() {
        // bindUntilDestroy below ties the request to the activity, so a reply that arrives after
        // destruction is not delivered.
        mIsResultShow = true
        val page = mPage
        val query = mKeyword
        OrderService.searchOrder(mPage, mLimit, mKeyword)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<OrderItem>>() {
                    override fun onSucceed(t: List<OrderItem>?) {
                        // A reply for another page or query is late (a new search or a reload
                        // went back to page 1 meanwhile) and is dropped.
                        if (page != mPage || query != mKeyword) return
                        val data = t ?: ArrayList()

                        // Page 1 replaces the list; later pages append to it.
                        if (mPage == 1) mDatas.clear()
                        mDatas.addAll(data)
                        mAdapter.notifyDataSetChanged()
                        // An empty first page shows the empty view and returns without touching
                        // load-more state.
                        if (mPage == 1 && data.size == 0) {
                            showEmptyView(mAdapter)
                            return
                        }
                        // With a limit of 10, a page of 7 ends loading; a page of exactly 10
                        // allows one more request, and if that returns 0 items it ends loading
                        // then.
                        if (data.size < mLimit) mAdapter.loadMoreEnd()
                        else mAdapter.loadMoreComplete()
                    }

                    override fun onApiException(code: String, errMsg: String?, t: List<OrderItem>?) {
                        super.onApiException(code, errMsg, t)
                        // A failed further page is asked for again by the next load-more.
                        if (mPage > 1) {
                            mPage--
                            mAdapter.loadMoreFail()
                        }
                    }
                })
    }

    private fun getHistoryData() {
        // Stored like "b,a", newest first, as written by writeHistoryToSp.
        val historyStr = SpUtils.getString("order_search_history", "")
        if (!TextUtils.isEmpty(historyStr)) {
            // An entry's own commas (and percent signs) were stored escaped by writeHistoryToSp.
            val temp = historyStr.split(",".toRegex()).map { it.replace("%2C", ",").replace("%25", "%") }
            // 去掉数组后面的空字符串，例： a,b,c, --> [a,b,c,""]
            for (i in temp.indices.reversed()) {
                if (temp[i].isNotEmpty()) {
                    // Only trailing empties are cut: "a,,b" keeps the empty middle entry.
                    mHistoryList = ArrayList(temp.slice(0..i))
                    break
                }
            }
        }
        refreshHistoryUi()
    }

    private fun refreshHistoryUi() {
        if (mHistoryList.size > 0) {
            mHistoryView.visibility = View.VISIBLE
            // Clearing first stops a rebuild from adding duplicate views.
            mFgHistorySearch.removeAllViews()
            for (i in 0..mHistoryList.size - 1) {
                mFgHistorySearch.addView(createHistoryTextview(mHistoryList[i]))
            }
        } else {
            mHistoryView.visibility = View.GONE
        }
    }

    private fun createHistoryTextview(str: String): TextView {
        val textView = TextView(this)
        // Each entry gets 5dp margins on all sides, with 8dp horizontal and 4dp vertical padding
        // set below.
        val horizontal = DensityUtil.dip2px(this, 5f)
        val vertical = DensityUtil.dip2px(this, 5f)
        val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(horizontal, vertical, horizontal, vertical)
        textView.layoutParams = layoutParams
        textView.setBackgroundResource(R.drawable.bg_search_item)
        textView.text = str
        textView.textSize = 13f
        textView.setTextColor(Color.parseColor("#666666"))
        val paddingVertical = DensityUtil.dip2px(this, 4f)
        val paddingHorizontal = DensityUtil.dip2px(this, 8f)
        textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
        // A tap runs the same steps as the search action and also moves the entry to the front of
        // the history.
        textView.setOnClickListener {
            mEtvSearch.setText(str)
            mEtvSearch.setSelection(str.length)
            addToHistory(str)
            mRvResult.visibility = View.VISIBLE
            mKeyword = str
            mPage = 1
            searchOrder()
        }
        return textView
    }

    // 点击搜索或者历史记录，将搜索历史显示到第一位（去掉以前重复的）
    private fun addToHistory(str: String) {
        // Trims every character at or below a space, which covers spaces and control characters.
        val historyStr = str.trim { it <= ' ' }
        for (i in 0..mHistoryList.size - 1) {
            // Each add removes any earlier copy first, so the list holds at most one match and
            // stopping at the first is enough.
            if (historyStr == mHistoryList[i]) {
                mHistoryList.removeAt(i)
                break
            }
        }

        // The list has no size cap, so it grows with every distinct query.
        mHistoryList.add(0, historyStr)

        writeHistoryToSp()
        refreshHistoryUi()
    }

    // 历史记录以逗号拼接,保存到sp中
    private fun writeHistoryToSp() {
        var tempHis = ""
        // Joins with commas and no trailing comma, so ["b","a"] is stored as "b,a"; an entry's
        // own "%" and "," are stored as "%25" and "%2C", so "a,b" stays one entry.
        for (j in 0..mHistoryList.size - 1) {
            val entry = mHistoryList[j].replace("%", "%25").replace(",", "%2C")
            if (j == mHistoryList.size - 1) tempHis += entry
            else tempHis = tempHis + entry + ","
        }
        SpUtils.put("order_search_history", tempHis)
    }

    private fun clearHistory() {
        // Clears the list in memory and in storage before the refresh hides the history area.
        mHistoryList.clear()
        SpUtils.put("order_search_history", "")
        refreshHistoryUi()
    }
}
