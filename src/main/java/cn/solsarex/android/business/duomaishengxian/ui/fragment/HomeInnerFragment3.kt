/*
 * Shows a paged list of platform orders for a date range picked by three tabs, in a RecyclerView
 * with pull-to-refresh and load-more. The page number, date range and selected tab index are
 * shared state. Every trigger (first creation, refresh, load-more, tab click) sets that state and
 * then calls loadData. Its observer replaces mDatas when mPage is 1 and appends to it otherwise.
 * onCreateView must run before onViewCreated, so the dates are set before the listeners are wired
 * through requireView.
 */
package cn.solsarex.android.business.duomaishengxian.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.base.BaseFragment
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem
import cn.solsarex.android.business.duomaishengxian.event.ListData
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.business.duomaishengxian.service.OrderService
import cn.solsarex.android.business.duomaishengxian.ui.module.OrderStandardInfoActivity
import cn.solsarex.android.business.duomaishengxian.ui.widget.PlatformOrderAdapter
import cn.solsarex.android.business.duomaishengxian.util.DateUtil
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver

import com.baoyz.widget.PullRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter

import java.text.SimpleDateFormat
import java.util.ArrayList

class HomeInnerFragment3 : BaseFragment() {
    lateinit var mDateFormat: SimpleDateFormat
    /**
     * Index of the selected tab: 0 today, 1 seven days, 2 thirty days. It starts at 0 to match the
     * dates set in onCreateView, and a click on the tab already selected does nothing.
     */
    private var mCurrentIndex = 0
    private var mRootView: View? = null
    /**
     * mDatas is passed to the adapter at construction. loadData changes this list in place and
     * then notifies the adapter, and the child click handler indexes it by row position, so the
     * list must stay in step with the rows.
     */
    private var mDatas = ArrayList<OrderItem>()
    private var mAdapter = PlatformOrderAdapter(mDatas)
    private var mStartDate: String? = null
    private var mEndDate: String? = null

    /**
     * mPage counts from 1, and page 1 means the list is replaced. mLimit is the page size: a page
     * shorter than it ends load-more.
     */
    private var mPage = 1
    private var mLimit = 10

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is cached, so inflating, setting the dates and the first load run only
        // once for each fragment instance; later calls return the same view without fetching
        // again.
        if (mRootView == null) {
            mRootView = layoutInflater.inflate(R.layout.frag_home_inner3, container, false)
            mDateFormat = SimpleDateFormat("yyyy-mm-dd")
            mEndDate = DateUtil.getLastDayStr(0)
            mStartDate = DateUtil.getLastDayStr(0)
            loadData()
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager and adapter are set on every onViewCreated, so a reused root view is
        // wired again.
        requireView().findViewById<RecyclerView>(R.id.mRv).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.mRv).adapter = this.mAdapter
        initEvent()
    }

    private fun initEvent() {
        requireView().findViewById<PullRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener(object :
            PullRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Going back to page 1 makes onSucceed clear the list instead of appending to it.
                mPage = 1
                loadData()
            }
        })

        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The page number goes up before the request. onSucceed then appends, because
                // mPage is no longer 1; a failure steps it back.
                mPage++
                loadData()
            }
        }, requireView().findViewById(R.id.mRv))

        requireView().findViewById<TextView>(R.id.mTvToday).setOnClickListener {
            if (mCurrentIndex != 0) {
                mCurrentIndex = 0
                normalTab()
                requireView().findViewById<TextView>(R.id.mTvToday).setTextColor(Color.parseColor("#363636"))
                mEndDate = DateUtil.getLastDayStr(0)
                mStartDate = DateUtil.getLastDayStr(0)
                // Each tab change restarts at page 1 and shows the loading mask. Every result path
                // in loadData hides that mask again.
                mPage = 1
                showLoading()
                loadData()
            }
        }
        requireView().findViewById<TextView>(R.id.mTv7Day).setOnClickListener {
            if (mCurrentIndex != 1) {
                mCurrentIndex = 1
                normalTab()
                requireView().findViewById<TextView>(R.id.mTv7Day).setTextColor(Color.parseColor("#363636"))
                mEndDate = DateUtil.getLastDayStr(0)
                // The end argument is always 0, and the start argument is the tab's span minus
                // one: 0 for today, 6 for seven days, 29 for thirty days.
                mStartDate = DateUtil.getLastDayStr(6)
                mPage = 1
                showLoading()
                loadData()
            }
        }

        requireView().findViewById<TextView>(R.id.mTv30Day).setOnClickListener {
            if (mCurrentIndex != 2) {
                mCurrentIndex = 2
                normalTab()
                requireView().findViewById<TextView>(R.id.mTv30Day).setTextColor(Color.parseColor("#363636"))
                mEndDate = DateUtil.getLastDayStr(0)
                mStartDate = DateUtil.getLastDayStr(29)
                mPage = 1
                showLoading()
                loadData()
            }
        }

        mAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, i: Int) {
                when (view.id) {
                    // Only the view_good child is handled. A null orderId is passed on as an empty
                    // string.
                    R.id.view_good -> {
                        OrderStandardInfoActivity.open(
                            context!!,
                            mDatas[i].orderId ?: ""
                        )
                    }
                }
            }
        }
    }

    /**
     * Resets all three tabs to the unselected colour. Each tab click calls this first and then
     * recolours only its own tab, so just one tab stands out.
     */
    private fun normalTab() {
        requireView().findViewById<TextView>(R.id.mTvToday).setTextColor(Color.parseColor("#aaaaaa"))
        requireView().findViewById<TextView>(R.id.mTv7Day).setTextColor(Color.parseColor("#aaaaaa"))
        requireView().findViewById<TextView>(R.id.mTv30Day).setTextColor(Color.parseColor("#aaaaaa"))
    }

    private fun loadData() {
        // The request uses the values of mPage, mLimit, mStartDate and mEndDate at the moment of
        // the call, so callers must set them before calling.
        OrderService.loadPlatformOrderList(mPage, mLimit, mStartDate, mEndDate)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy()).subscribe(object : HttpObserver<ListData<OrderItem>>() {
                override fun onSucceed(data: ListData<OrderItem>?) {
                    requireView().findViewById<PullRefreshLayout>(R.id.mRefreshLayout).isRefreshing = false
                    hideLoading()
                    // When data or its list is null, the list and the adapter's load-more state
                    // stay as they are, although the refresh and loading indicators have already
                    // been cleared.
                    data?.list?.let {
                        if (mPage == 1) {
                            mDatas.clear()
                        }
                        mDatas.addAll(it)
                        mAdapter.notifyDataSetChanged()

                        // Example with mLimit 10: an empty first page shows the empty view; 4
                        // items calls loadMoreEnd, so no more pages are asked for; 10 items calls
                        // loadMoreComplete, so the next scroll to the end asks for another page.
                        // An empty later page also ends load-more, because 0 is less than 10.
                        if (mPage == 1 && it.size == 0) {

                            showEmptyView(mAdapter)
                        } else if (it.size < mLimit) {
                            mAdapter.loadMoreEnd()
                        } else {
                            mAdapter.loadMoreComplete()
                        }
                    }
                }

                // Both error paths stop the refresh indicator and hide the loading mask, so the
                // screen is not left blocked. A failed later page is stepped back and marked
                // failed, so the next load-more asks for it again.
                override fun onApiException(code: String, errMsg: String?, data: ListData<OrderItem>?) {
                    // Only this error path calls the superclass handler; onFailed below does not.
                    super.onApiException(code, errMsg, data)
                    hideLoading()
                    requireView().findViewById<PullRefreshLayout>(R.id.mRefreshLayout).isRefreshing = false
                    // A failure on page 1 leaves the current list as it is; only later pages are
                    // stepped back.
                    if (mPage > 1) {
                        mPage--
                        mAdapter.loadMoreFail()
                    }
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    hideLoading()
                    requireView().findViewById<PullRefreshLayout>(R.id.mRefreshLayout).isRefreshing = false
                    if (mPage > 1) {
                        mPage--
                        mAdapter.loadMoreFail()
                    }
                }
            })
    }


    private fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.mViewLoading).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.mViewMask).visibility = View.VISIBLE
    }

    private fun hideLoading() {
        requireView().findViewById<ProgressBar>(R.id.mViewLoading).visibility = View.GONE
        requireView().findViewById<View>(R.id.mViewMask).visibility = View.GONE
    }
}
