/*
 * Searches account records of the current month by keyword and keeps a most-recent-first search
 * history in shared preferences. A search starts from the keyboard's search key or from a tapped
 * history chip. Either way it records the term, resets mPage to 1 and calls searchAccount, which
 * fetches one page into mDatas, the list that mAdapter displays. Scrolling to the end raises mPage
 * for the next page. mHistoryList is the in-memory history, and every change to it is written back
 * and the chips are rebuilt.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.AccountDataList
import cn.solsarex.android.business.duomaishengxian.entity.AccountItem
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.business.duomaishengxian.service.ShopService
import cn.solsarex.android.business.duomaishengxian.ui.widget.AccountAdapter
import cn.solsarex.android.business.duomaishengxian.util.DensityUtil
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils

import com.blankj.utilcode.util.LogUtils

import kotlinx.android.synthetic.main.activity_account_search.*

import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar

class AccountSearchActivity : FullScreenActivity() {

    private var mIsResultShow = false

    /**
     * Month as "yyyy-MM", set once in onCreate; searchAccount expands it into its first and last
     * day.
     */
    private var mMonth: String? = null

    private var mDatas = arrayListOf<AccountItem>()

    /**
     * The adapter holds the same list instance as mDatas, so mDatas is only mutated, never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private var mAdapter = AccountAdapter(mDatas)

    /**
     * One-based page index; page 1 replaces the list, later pages append to it.
     */
    private var mPage = 1

    /**
     * Page size sent to the server and also the threshold that decides whether more pages exist.
     */
    private val mLimit = 10

    /**
     * Keyword of the current search, kept so load-more requests reuse it.
     */
    private var mKeyword = ""

    private var mHistoryList = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_search)
        calculateViewHeight(mStatusView)
        mMonth = SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().time)
        mRvResult.layoutManager = LinearLayoutManager(this)
        mRvResult.adapter = mAdapter
        // Results stay hidden until the first search.
        mRvResult.visibility = View.GONE
        initEvent()
        getHistoryData()
    }

    private fun initEvent() {
        mEtvSearch.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val content = mEtvSearch.text.toString()
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("请输入搜索内容")
                    return@setOnEditorActionListener false
                }
                addToHistory(content)
                mKeyword = content
                mRvResult.visibility = View.VISIBLE
                mPage = 1
                searchAccount()
            }
            false
        }
        mTvCancel.setOnClickListener {
            // Cancel closes the screen only when the box is empty; otherwise it clears the results
            // and the text but stays open.
            if (TextUtils.isEmpty(mEtvSearch.text.toString())) {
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
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this, AccountDetailActivity::class.java)
            // The tapped item is passed to the detail screen under the "data" extra.
            intent.putExtra("data",mDatas[position])
            startActivity(intent)
        }
        // Fired by the adapter when the list is scrolled to its end; it requests the next page
        // with the same keyword.
        mAdapter.setOnLoadMoreListener({
            mPage++
            searchAccount()
        },mRvResult)
    }

    //搜索对账流水
    private fun searchAccount() {
        mIsResultShow = true
        val sdf = SimpleDateFormat("yyyy-MM")
        val calendar = Calendar.getInstance()
        calendar.time = sdf.parse(mMonth)
        // Day 1 gives the start date; the month's actual maximum gives the end, e.g. a 30-day
        // month runs from day 01 to day 30.
        calendar.set(Calendar.DAY_OF_MONTH,1)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val startTime = dateFormat.format(calendar.time)
        calendar.set(Calendar.DAY_OF_MONTH,calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        val endTime = dateFormat.format(calendar.time)
        ShopService.searchAccountData(startTime,endTime,"","$mLimit","$mPage", mKeyword)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AccountDataList>(){
                    override fun onSucceed(datas: AccountDataList?) {
                        // A null response is ignored, and a null list is treated as empty.
                        datas?.let {
                            val list = it.list?: arrayListOf<AccountItem>()
                            if (mPage == 1) {
                                mDatas.clear()
                            }
                            mDatas.addAll(list)
                            mAdapter.notifyDataSetChanged()
                            // Page 1 with no rows shows the empty view; a short page ends paging;
                            // a full page allows another load. With 23 matches the pages hold 10,
                            // 10 and 3 rows, and the third calls loadMoreEnd.
                            if (mPage == 1 && list.size == 0) {
                                LogUtils.d("showEmtpyView")
                                showEmptyView(mAdapter)
                            } else if (list.size < mLimit) {
                                mAdapter.loadMoreEnd()
                            } else {
                                mAdapter.loadMoreComplete()
                            }
                        }
                    }
                })
    }

    private fun getHistoryData() {
        val historyStr = SpUtils.getString("account_search_history", "")
        if (!TextUtils.isEmpty(historyStr)) {
            // The stored value is one comma-joined string; trailing empty pieces are dropped.
            val historyList = historyStr.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Copied into an ArrayList so that later inserts and removals work.
            mHistoryList = ArrayList<String>(Arrays.asList(*historyList))
        }
        refreshHistoryUi()
    }

    private fun refreshHistoryUi() {
        // All chips are rebuilt from scratch on every change, so their order always matches
        // mHistoryList.
        if (mHistoryList.size > 0) {
            mHistoryView.visibility = View.VISIBLE
            mFgHistorySearch.removeAllViews()
            for (i in mHistoryList.indices) {
                val tvHistory = createHistoryTextview(mHistoryList.get(i))
                mFgHistorySearch.addView(tvHistory)
            }
        } else {
            mHistoryView.visibility = View.GONE
        }
    }

    /**
     * Builds one history chip with 5dp margins and 8dp by 4dp padding, converted to pixels.
     * Tapping it runs the same steps as the search key.
     */
    private fun createHistoryTextview(str: String): TextView {
        val view = TextView(this)
        val lp = ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
        )
        val marginHorizontal = DensityUtil.dip2px(this, 5f)
        val marginVertical = DensityUtil.dip2px(this, 5f)
        lp.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical)
        view.layoutParams = lp
        view.setBackgroundResource(R.drawable.bg_search_item)
        view.text = str
        view.textSize = 13f
        view.setTextColor(Color.parseColor("#666666"))
        val paddingVertical = DensityUtil.dip2px(this, 4f)
        val paddingHorizontal = DensityUtil.dip2px(this, 8f)
        view.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
        view.setOnClickListener {
            mEtvSearch.setText(str)
            mEtvSearch.setSelection(str.length)
            addToHistory(str)
            mRvResult.visibility = View.VISIBLE
            mKeyword = str
            mPage = 1
            searchAccount()
        }
        return view
    }

    //添加到历史记录
    private fun addToHistory(str: String) {
        // Characters up to and including space are trimmed before comparing and storing.
        val historyStr = str.trim { it <= ' ' }
        // An existing equal entry is removed so the term moves to the front instead of appearing
        // twice; break stops before the shifted indices are visited.
        for (i in mHistoryList.indices) {
            if (historyStr == mHistoryList.get(i)) {
                mHistoryList.removeAt(i)
                break
            }
        }
        mHistoryList.add(0, historyStr)
        writeHistoryToSp()
        refreshHistoryUi()
    }

    //记录历史搜索
    private fun writeHistoryToSp() {
        // Written in the comma-joined form that getHistoryData splits back apart.
        SpUtils.put("account_search_history", mHistoryList.joinToString(","))
    }

    //清除历史记录
    private fun clearHistory() {
        // Clears both the memory copy and the stored value; the refresh then hides the history
        // view.
        mHistoryList.clear()
        SpUtils.put("account_search_history", "")
        refreshHistoryUi()
    }
}
