/*
 * Shows platform messages in a RecyclerView, fetched from MessageService in pages of mLimit items.
 * onViewCreated wires the adapter and listeners, then loads page 1; each load-more event raises
 * mPage and loads again. The success handler clears mDatas on page 1, appends the page, refreshes
 * the adapter and sets the load-more state from the page size. mPage is shared by the load-more,
 * success and failure handlers, so every request reads whatever page they last left it at.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.base.BaseFragment
import cn.solsarex.android.business.duomaishengxian.entity.MessageItem
import cn.solsarex.android.business.duomaishengxian.http.HttpObserver
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.business.duomaishengxian.service.MessageService
import cn.solsarex.android.business.duomaishengxian.ui.module.PlatformMsgDetailActivity
import cn.solsarex.android.business.duomaishengxian.ui.module.WebActivity
import cn.solsarex.android.business.duomaishengxian.ui.widget.PlatformMsgAdapter

import java.util.ArrayList

/**
 * desc : 平台消息
 */
class PlatformMessageFragment: BaseFragment() {

    /**
     * Inflated only on the first onCreateView; later calls return this same root.
     */
    private var mRootView: View? = null
    /**
     * 1-based page number of the latest request; a value of 1 makes the success handler replace
     * the list rather than append to it.
     */
    private var mPage = 1
    private val mLimit = 10
    private var mDatas: ArrayList<MessageItem> = ArrayList()
    /**
     * Built over mDatas; the handlers change mDatas and then call notifyDataSetChanged, so the
     * list shown follows mDatas.
     */
    private var mAdapter = PlatformMsgAdapter(mDatas)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mRootView == null) mRootView = inflater.inflate(R.layout.frag_platform_msg, container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.mRv).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.mRv).adapter = mAdapter
        initEvent()
        // A rebuilt view keeps the loaded list, so it reloads from the first page, which replaces
        // the list instead of appending the current page to it again.
        mPage = 1
        loadData()
    }

    private fun initEvent() {
        // Each load-more event advances the page before requesting it; mPage is never reset to 1
        // here, and a failed page moves it back.
        mAdapter.setOnLoadMoreListener({
            mPage++
            loadData()
        }, requireView().findViewById(R.id.mRv))
        // Position i indexes mDatas: a null or empty url opens the detail screen with the message
        // id, any other url opens the web screen.
        mAdapter.setOnItemClickListener { adapter, view, i ->
            if (mDatas[i].url.isNullOrEmpty()) {
                startActivity(Intent(context, PlatformMsgDetailActivity::class.java).putExtra("id", mDatas[i].id))
            } else {
                WebActivity.openWebActivity(context, mDatas[i].url)
            }
        }
    }

    private fun loadData() {
        MessageService.getPlatformMsg(mPage, mLimit)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object: HttpObserver<List<MessageItem>>() {
                    override fun onSucceed(t: List<MessageItem>?) {
                        // A null body counts as an empty page.
                        var list = t ?: ArrayList()
                    if (mPage == 1) mDatas.clear()
                    mDatas.addAll(list)
                    mAdapter.notifyDataSetChanged()
                    // With mLimit 10: page 1 with 0 items shows the empty view; a page with 10
                    // items allows another load-more; page 3 with 4 items calls loadMoreEnd, which
                    // stops further pages.
                    if (mPage == 1 && list.isEmpty()) {
                        showEmptyView(mAdapter)
                    } else {
                        if (list.size < mLimit) {
                            mAdapter.loadMoreEnd()
                        } else {
                            mAdapter.loadMoreComplete()
                        }
                    }
                }

                override fun onFailed(e: Throwable?, msg: String?) {
                    // When page 1 fails, mPage stays at 1 and loadMoreFail is not called.
                    super.onFailed(e, msg)
                    // A later page that failed is asked for again at the next load-more.
                    if (mPage > 1) {
                        mPage--
                        mAdapter.loadMoreFail()
                    }
                }
            })
    }

}
