/*
 * Shows a paged list of taken orders, split into four status tabs that each have a counter. The
 * root view is inflated once and then reused, and that first creation starts the first load.
 * Pull-to-refresh, tab clicks and load-more each change mPage or mCurrentIndex and then call
 * loadData, which fetches that page for the selected tab. Its callbacks either replace or extend
 * mDatas, which the adapter shares, or step mPage back on failure.
 */
package cn.solsarex.android.business.duomaishengxian.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.base.BaseFragment
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem
import cn.solsarex.android.business.duomaishengxian.entity.TakedOrderDataList
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.business.duomaishengxian.service.OrderService
import cn.solsarex.android.business.duomaishengxian.ui.module.OrderDetailActivity
import cn.solsarex.android.business.duomaishengxian.ui.module.OrderStandardInfoActivity
import cn.solsarex.android.business.duomaishengxian.ui.module.UserCommentActivity
import cn.solsarex.android.business.duomaishengxian.ui.widget.TakedOrderAdapter
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver

import com.baoyz.widget.PullRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.frag_home_inner2.*
import kotlinx.android.synthetic.main.frag_home_inner2.view.*

class HomeInnerFragment2: BaseFragment() {
    private var mRootView: View? = null
    // This is the same list instance the adapter is built on, so loadData changes it in place and
    // then notifies the adapter instead of swapping lists.
    private var mDatas = ArrayList<OrderItem>()
    private var mAdapter = TakedOrderAdapter(mDatas)
    // The page number sent to the service starts at 1. A value of 1 tells onSucceed to clear
    // mDatas before adding results.
    private var mPage = 1
    // This is the page size. A page that returns fewer items than this is taken as the last one.
    private var mLimit = 10
    // The selected tab, 0 to 3, is passed to the service as the third argument of
    // loadTakedOrderList.
    private var mCurrentIndex = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating and loading only while mRootView is null keeps a recreated view hierarchy from
        // fetching the data again. Later calls return the cached view.
        if (mRootView == null) {
            mRootView = layoutInflater.inflate(R.layout.frag_home_inner2, container, false)
            loadData()
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on every view creation, so the adapter and all listeners are attached again to
        // the reused root.
        requireView().mRv.layoutManager = LinearLayoutManager(context)
        requireView().mRv.adapter = mAdapter

        initEvent()
    }

    private fun initEvent() {
        requireView().mRefreshLayout.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                mPage = 1
                loadData()
            }
        })
        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                // The page is advanced before the request; a failed load steps it back, so the next
                // load-more asks for the same page again.
                mPage++
                loadData()
            }
        }, requireView().mRv)
        // Position indexes mDatas directly, since that list backs the adapter.
        mAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                when (view.id) {
                    R.id.view_good -> {
                        // A null orderId is passed on as an empty string.
                        OrderStandardInfoActivity.open(context!!, mDatas[position].orderId ?: "")
                    }
                    R.id.view_user -> {
                        UserCommentActivity.openUserComment(context, mDatas[position].orderBuyerid)
                    }
                    R.id.tv_see_detail -> {
                        val intent = Intent(context, OrderDetailActivity::class.java)
                        intent.putExtra("order_taking_id", mDatas[position].orderTakingId)
                        startActivity(intent)
                    }
                }
            }
        }

        // Each tab handler ignores a click on the tab already selected. Otherwise it greys every
        // tab through normalTab, highlights its own title and count, and reloads from page 1 so
        // that onSucceed replaces the list.
        requireView().mViewTab1.setOnClickListener {
            if (mCurrentIndex != 0) {
                normalTab()
                mTvTabTitle1.setTextColor(Color.parseColor("#000000"))
                mTvTotal.setTextColor(Color.parseColor("#3256e1"))
                mCurrentIndex = 0
                mPage = 1
                loadData()
            }
        }

        requireView().mViewTab2.setOnClickListener {
            if (mCurrentIndex != 1) {
                normalTab()
                mTvTabTitle2.setTextColor(Color.parseColor("#000000"))
                mTvToBePaid.setTextColor(Color.parseColor("#3256e1"))
                mCurrentIndex = 1
                mPage = 1
                loadData()
            }
        }

        requireView().mViewTab3.setOnClickListener {
            if (mCurrentIndex != 2) {
                normalTab()
                mTvTabTitle3.setTextColor(Color.parseColor("#000000"))
                mTvToBeDelivered.setTextColor(Color.parseColor("#3256e1"))
                mCurrentIndex = 2
                mPage = 1
                loadData()
            }
        }

        requireView().mViewTab4.setOnClickListener {
            if (mCurrentIndex != 3) {
                normalTab()
                mTvTabTitle4.setTextColor(Color.parseColor("#000000"))
                mTvToBeArrived.setTextColor(Color.parseColor("#3256e1"))
                mCurrentIndex = 3
                mPage = 1
                loadData()
            }
        }
    }

    // Resets all four titles to grey and all four counts to black. The tab handlers then recolor
    // only the chosen pair.
    private fun normalTab() {
        mTvTabTitle1.setTextColor(Color.parseColor("#aaaaaa"))
        mTvTabTitle2.setTextColor(Color.parseColor("#aaaaaa"))
        mTvTabTitle3.setTextColor(Color.parseColor("#aaaaaa"))
        mTvTabTitle4.setTextColor(Color.parseColor("#aaaaaa"))
        mTvTotal.setTextColor(Color.parseColor("#000000"))
        mTvToBePaid.setTextColor(Color.parseColor("#000000"))
        mTvToBeDelivered.setTextColor(Color.parseColor("#000000"))
        mTvToBeArrived.setTextColor(Color.parseColor("#000000"))
    }

    private fun loadData() {
        // The request passes through ResponseTransformer and bindUntilDestroy before subscribing.
        // The callbacks call requireView(), so they expect the fragment to still have a view when
        // they run.
        OrderService.loadTakedOrderList(mPage, mLimit, mCurrentIndex)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<TakedOrderDataList<OrderItem>>() {
                    override fun onSucceed(data: TakedOrderDataList<OrderItem>?) {
                        requireView().mRefreshLayout.isRefreshing = false

                        // The four counters are updated from every response, whichever tab is
                        // selected.
                        mTvTotal.text = "${data?.totalOrderTaking}"
                        mTvToBePaid.text = "${data?.totalToBePaid}"
                        mTvToBeDelivered.text = "${data?.totalToBeDelivered}"
                        mTvToBeArrived.text = "${data?.totalToBeArrived}"
                        // A response without a list returns here, after the counters are set,
                        // leaving mDatas and the load-more state as they were.
                        val list = data?.list ?: return
                        if (mPage == 1) {
                            mDatas.clear()
                        }
                        mDatas.addAll(list)
                        mAdapter.notifyDataSetChanged()
                        // With mLimit 10: page 1 with 0 items shows the empty view. Any page with
                        // 7 items ends load-more. A page with exactly 10 items marks load-more
                        // complete, so another page can be requested.
                        if (mPage == 1 && list.isEmpty()) {
                            showEmptyView(mAdapter)
                        } else if (list.size < mLimit) {
                            mAdapter.loadMoreEnd()
                        } else {
                            mAdapter.loadMoreComplete()
                        }
                    }

                    // Stops the refresh spinner; a failed later page is stepped back and marked
                    // failed, so the next load-more asks for it again.
                    override fun onApiException(code: String, errMsg: String?, data: TakedOrderDataList<OrderItem>?) {
                        super.onApiException(code, errMsg, data)
                        requireView().mRefreshLayout.isRefreshing = false
                        if (mPage > 1) {
                            mPage--
                            mAdapter.loadMoreFail()
                        }
                    }

                    // Handles failures the same way as onApiException, but without calling super.
                    // A failed page 1 leaves mPage at 1 and the shown list untouched.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        requireView().mRefreshLayout.isRefreshing = false
                        if (mPage > 1) {
                            mPage--
                            mAdapter.loadMoreFail()
                        }
                    }
                })
    }
}
