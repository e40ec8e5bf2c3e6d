/*
 * Lists one day's account items, either income or expense, for the date and type passed in by
 * SumaryActivity. onCreate reads both extras and builds the title from them. It then attaches the
 * adapter and calls loadData, which refills the shared list and refreshes the adapter.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.AccountItem
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.business.duomaishengxian.service.ShopService
import cn.solsarex.android.business.duomaishengxian.ui.widget.AccountAdapter
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver
import kotlinx.android.synthetic.main.activity_summary_detail.*
import java.text.SimpleDateFormat
import java.util.Calendar

class SummaryDetailActivity : FullScreenActivity() {

    private var mFullDate: String? = null
    private var mType: Int = 1
    private var mDatas = ArrayList<AccountItem>()
    /**
     * The adapter is built on mDatas itself, so loadData must change this list in place rather
     * than assign a new one.
     */
    private var mAdapter = AccountAdapter(mDatas)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_summary_detail)
        calculateViewHeight(mStatusView)

        mFullDate = intent.getStringExtra("date")
        // A type of 1 means income and any other value means expense, the same convention as
        // mType in SumaryActivity. 1 is also the default when the extra is absent.
        mType = intent.getIntExtra("type", 1)
        var title = formatDate(mFullDate)
        title = if(mType == 1) "${title}收入" else title + "支出"
        mTitleView.setTitleText(title)

        mRv.layoutManager = LinearLayoutManager(this)
        mRv.adapter = mAdapter
        loadData()
    }

    private fun formatDate(dateStr: String?): String {
        // Expects the date extra in yyyy-MM-dd form; day 5 of the first month prints as 1月5日.
        val date = SimpleDateFormat("yyyy-MM-dd").parse(dateStr)
        val cal = Calendar.getInstance()
        cal.time = date
        return "${cal.get(Calendar.MONTH) + 1}月${cal.get(Calendar.DAY_OF_MONTH)}日"
    }

    private fun loadData() {
        // The type goes to the request as a string, for example "2" for expense.
        ShopService.getSummaryDetailList(mFullDate, "" + mType)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<AccountItem>>() {
                    override fun onSucceed(t: List<AccountItem>?) {
                        // Clearing first means a null result also empties the list and ends in the
                        // empty view.
                        mDatas.clear()
                        if (t != null) {
                            mDatas.addAll(t)
                        }
                        mAdapter.notifyDataSetChanged()
                        if (mDatas.size == 0) {
                            showEmptyView(mAdapter);
                        }

                    }
                })

    }


}
