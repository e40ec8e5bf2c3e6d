/*
 * Shows the list of unsettled items with their total amount. onCreate sets up the RecyclerView,
 * then loadData fetches one ListData response and copies its total and its list into the views.
 * The adapter and the activity share a single list instance, so results are written into that list
 * in place and the adapter is then told to redraw.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.NotSettledItem
import cn.solsarex.android.business.duomaishengxian.event.ListData
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.business.duomaishengxian.service.ShopService
import cn.solsarex.android.business.duomaishengxian.ui.widget.NotSettledAdapter
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver
import cn.solsarex.android.common.util.NumberUtils

import kotlinx.android.synthetic.main.activity_not_settled_list.*

class NotSettledListActivity : FullScreenActivity() {

    // This must be declared before mAdapter, because the adapter is built from this exact
    // instance. Assigning a new list here would leave the adapter showing the old one.
    private var mDatas = ArrayList<NotSettledItem>()
    private var mAdapter = NotSettledAdapter(mDatas)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_not_settled_list)
        calculateViewHeight(mStatusView)
        mRv.layoutManager = LinearLayoutManager(this)
        mRv.adapter = mAdapter

        loadData()
    }

    private fun loadData() {
        ShopService.getNotSettledList().compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<NotSettledItem>>() {
                override fun onSucceed(t: ListData<NotSettledItem>?) {
                    if (t == null) return

                    mTvTotal.text = NumberUtils.toString(t.toBeSettledMoney, 2)

                    // Clearing first makes a repeated load replace the rows instead of appending
                    // to them. A null list leaves the list empty and shows the empty view.
                    mDatas.clear()
                    if (t.list != null) {
                        mDatas.addAll(t.list!!)
                    }
                    mAdapter.notifyDataSetChanged()
                    if (mDatas.size == 0) {
                        showEmptyView(mAdapter)
                    }
                }
            })
    }
}
