/*
 * Lists service messages page by page from MessageService, marks them read and opens the screen
 * that fits each message's type. onViewCreated wires the adapter, item clicks, load-more and the
 * all-read button, then loads page 1. mPage is shared by load-more, success and failure, and the
 * success handler clears mDatas only on page 1. Clicking an item marks it read locally at once,
 * asks the server to mark it too, then navigates by type. Type 9 navigates only after a further
 * order lookup. The all-read button changes local items only after the server succeeds, and both
 * read paths post IndexDataChange on success.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.base.BaseFragment
import cn.solsarex.android.business.duomaishengxian.entity.IndexDataChange
import cn.solsarex.android.business.duomaishengxian.entity.OrderChange
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem
import cn.solsarex.android.business.duomaishengxian.entity.ServiceMsgItem
import cn.solsarex.android.business.duomaishengxian.event.ListData
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.business.duomaishengxian.service.MessageService
import cn.solsarex.android.business.duomaishengxian.service.OrderService
import cn.solsarex.android.business.duomaishengxian.ui.module.MainActivity
import cn.solsarex.android.business.duomaishengxian.ui.module.OrderDetailActivity
import cn.solsarex.android.business.duomaishengxian.ui.module.RefundDetailActivity
import cn.solsarex.android.business.duomaishengxian.ui.widget.ServiceMsgAdapter
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver
import cn.solsarex.android.common.util.ToastUtils

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

/**
 * desc : 服务消息
 */
class ServiceMsgFragment: BaseFragment() {

    /**
     * Inflated only on the first onCreateView; later calls return this same root.
     */
    private var mRootView: View? = null
    /**
     * 1-based page number of the latest request; a value of 1 makes the success handler replace
     * the list.
     */
    private var mPage = 1
    private val mLimit = 10
    private var mDatas: ArrayList<ServiceMsgItem> = ArrayList()
    /**
     * Built over mDatas; the handlers change mDatas and then call notifyDataSetChanged.
     */
    private var mAdapter = ServiceMsgAdapter(mDatas)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mRootView == null) mRootView = inflater.inflate(R.layout.frag_service_msg, container, false)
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
        // Raises the page before loading it; a failed later page moves it back in onFailed.
        mAdapter.setOnLoadMoreListener({
            mPage++
            loadData()
        }, requireView().findViewById(R.id.mRv))
        mAdapter.setOnItemClickListener { adapter, view, i ->
            //设为已读
            val id = mDatas[i].id
            // A null id is sent as an empty string.
            setReaded(id ?: "")
            // Set before the server answers, so the item shows as read even if setReaded fails.
            mDatas[i].read = "1"
            mAdapter.notifyItemChanged(i)

            val type = mDatas[i].type
            // targetId is passed as the extra in each route, under a different key for each
            // destination.
            val orderId = mDatas[i].targetId

            // A type matching none of the cases is only marked read, with no navigation.
            when (type) {
                //2:订单 3:退货单 9:需求单
                "2" -> {
                    val intent = Intent(context, OrderDetailActivity::class.java)
                    intent.putExtra("order_taking_id", orderId)
                    startActivity(intent)
                }
                "3" -> {
                    val intent = Intent(context, RefundDetailActivity::class.java)
                    intent.putExtra("order_id", orderId)
                    startActivity(intent)
                }
                "4" -> {
                    // Types 4 and 5 open MainActivity with index 0 and 2, and also finish the
                    // hosting activity.
                    var intent = Intent(context, MainActivity::class.java)
                    intent.putExtra("index", 0)
                    startActivity(intent)
                    activity?.finish()
                }
                "5" -> {
                    var intent = Intent(context, MainActivity::class.java)
                    intent.putExtra("index", 2)
                    startActivity(intent)
                    activity?.finish()
                }
                "9" -> {
                    // A null targetId is sent as an empty string, and navigation waits for the
                    // lookup.
                    loadDemandOrderDetail(orderId?: "")
                }
            }
        }
        // Marks every message read on the server, then updates the loaded items in setAllRead.
        requireView().findViewById<LinearLayout>(R.id.mViewAllRead).setOnClickListener {
            setAllRead()
        }
    }

    private fun setReaded(id: String) {
        MessageService.setReaded(id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object: HttpObserver<Any>() {
                    // The local read flag is already set by the caller; once the server confirms,
                    // IndexDataChange is posted so the unread count refreshes.
                    override fun onSucceed(t: Any?) {
                        EventBus.getDefault().post(IndexDataChange())
                    }
                })
    }

    private fun loadData() {
        MessageService.getServiceMsg(mPage, mLimit)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object: HttpObserver<ListData<ServiceMsgItem>>() {
                    override fun onSucceed(t: ListData<ServiceMsgItem>?) {
                        // A null response or a null list counts as an empty page.
                        var list = if (t != null) t.list else null
                        if (list == null) {
                            list = java.util.ArrayList()
                        }
                        if (mPage == 1) mDatas.clear()
                        mDatas.addAll(list);
                        mAdapter.notifyDataSetChanged()
                        // With mLimit 10: page 1 with 0 items shows the empty view; a full page of
                        // 10 allows another load-more; a page with fewer than 10 items calls
                        // loadMoreEnd.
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

    private fun loadDemandOrderDetail(orderId: String) {
        OrderService.getTakingOrderDetail(orderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object: HttpObserver<OrderItem>() {
                    // A null order does nothing. tradeStatus 0 posts OrderChange, opens
                    // MainActivity at index 0 and finishes this activity, while any other status
                    // only shows a toast.
                    override fun onSucceed(t: OrderItem?) {
                        if (t != null) {
                            if (t.tradeStatus == 0) {
                                EventBus.getDefault().post(OrderChange())
                                var intent = Intent(context, MainActivity::class.java)
                                intent.putExtra("index", 0)
                                startActivity(intent)
                                activity?.finish()
                            } else {
                                ToastUtils.show("需求已被抢单,请再接再厉")
                            }
                        }
                        }
                })
    }

    private fun setAllRead() {
        MessageService.setAllReaded()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object: HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // Only items already loaded into mDatas are marked; pages not yet fetched
                        // come from the server as the server reports them.
                        for(item in mDatas) {
                            item.read = "1"
                        }
                        mAdapter.notifyDataSetChanged()
                        EventBus.getDefault().post(IndexDataChange())
                    }
                })
    }

}
