/*
 * Shows a paged list of account records for one month, filtered by one of three states, with the
 * total amount for that filter in mTvTotal. The month, the state tab and scrolling all write into
 * mMonth, mState and mPage, and then call loadData. loadData turns the month into a
 * first-to-last-day range, requests one page from ShopService and either replaces mDatas (page 1)
 * or appends to it. Tapping a row opens AccountDetailActivity with that AccountItem. The title's
 * right image opens AccountSearchActivity.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.AccountDataList
import cn.solsarex.android.business.duomaishengxian.entity.AccountItem
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.business.duomaishengxian.service.ShopService
import cn.solsarex.android.business.duomaishengxian.ui.view.TitleView
import cn.solsarex.android.business.duomaishengxian.ui.widget.AccountAdapter
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver
import cn.solsarex.android.common.util.NumberUtils

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_account.*

class AccountActivity : FullScreenActivity() {
    // Selected month as "yyyy-MM". showDateDialog and loadData parse it back, so it must keep this
    // format.
    private var mMonth: String? = null
    private var mTimePickerView: TimePickerView? = null
    // State filter 1, 2 or 3, matching mTvState1..3. It is sent to the server as a string.
    private var mState = 1
    // Page index starting at 1. Page 1 means the list is replaced instead of appended to.
    private var mPage = 1
    private var mLimit = 10
    private var mDatas = ArrayList<AccountItem>()
    // The adapter holds the same mDatas list, so loadData changes that list in place and then
    // notifies the adapter.
    private var mAdapter = AccountAdapter(mDatas)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        calculateViewHeight(findViewById(R.id.mStatusView))
        val sdf = SimpleDateFormat("yyyy-MM")
        val c = Calendar.getInstance()
        val currentDate = c.time
        // Starts on the current month. The label gets the year-month text from formatDate.
        mMonth = sdf.format(currentDate)
        mTvDate.text = formatDate(currentDate)
        mRv.layoutManager = LinearLayoutManager(this)
        mRv.adapter = mAdapter
        initEvent()
        mPage = 1
        loadData()
    }

    private fun formatDate(date: Date?): String {
        if (null != date) {
            val c = Calendar.getInstance()
            c.time = date
            // Calendar.MONTH is zero-based, so 1 is added; the first month of the year shows as 1.
            // A null date gives an empty string.
            return c[Calendar.YEAR].toString() + "年" + (c[Calendar.MONTH] + 1) + "月"
        }
        return ""
    }

    private fun initEvent() {
        mTvState1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Tapping the tab that is already selected does nothing, so no duplicate reload
                // happens. Each tab greys all three with normal() before darkening itself.
                if (mState != 1) {
                    mState = 1
                    normal()
                    mTvState1.setTextColor(Color.parseColor("#333333"))
                    mTvDesc.text = "已结算总金额(元)"
                    // A new filter always restarts from page 1 so the old rows are cleared.
                    mPage = 1
                    loadData()
                }
            }
        })
        mTvState2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mState != 2) {
                    mState = 2
                    normal()
                    mTvState2.setTextColor(Color.parseColor("#333333"))
                    mTvDesc.text = "待结算总金额(元)"
                    mPage = 1
                    loadData()
                }
            }
        })
        mTvState3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mState != 3) {
                    mState = 3
                    normal()
                    mTvState3.setTextColor(Color.parseColor("#333333"))
                    mTvDesc.text = "未确认总金额(元)"
                    mPage = 1
                    loadData()
                }
            }
        })
        mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val intent = Intent(this@AccountActivity, AccountDetailActivity::class.java)
                // Index position works because mDatas is the adapter's own data list.
                intent.putExtra("data", mDatas[position])
                startActivity(intent)
            }
        }
        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                // Moves to the next page. loadData appends the result, and loadMoreEnd or
                // loadMoreComplete in onSucceed tells the adapter whether more can be requested.
                mPage++
                loadData()
            }
        },mRv)
        mViewDate.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showDateDialog()
            }
        })
        mTitleView.setOnImgClickListener(object : TitleView.OnRightImgClickListener{
            override fun onRightImgClick() {
                val intent = Intent(this@AccountActivity, AccountSearchActivity::class.java)
                startActivity(intent)
            }
        })
    }

    private fun showDateDialog() {
        val sdf = SimpleDateFormat("yyyy-MM")
        val c = Calendar.getInstance()
        // Preselects the currently chosen month in the picker.
        c.time = sdf.parse(mMonth)
        mTimePickerView = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                val sdf = SimpleDateFormat("yyyy-MM")
                // Picking a month stores it in the same "yyyy-MM" form and reloads from page 1.
                mMonth = sdf.format(date)
                mTvDate.text = formatDate(date)
                mPage = 1
                loadData()
            }

        })
            .setType(booleanArrayOf(true, true, false, false, false, false))// year and month only
            .setDate(c)
            .build()
        mTimePickerView?.show()
    }

    // Resets all three state tabs to the unselected grey colour. The caller then recolours the
    // chosen one.
    private fun normal() {
        mTvState1.setTextColor(Color.parseColor("#999999"))
        mTvState2.setTextColor(Color.parseColor("#999999"))
        mTvState3.setTextColor(Color.parseColor("#999999"))
    }

    // Every request covers the whole of mMonth. For a 30-day month the range is yyyy-MM-01 to
    // yyyy-MM-30.
    private fun loadData() {
        val sdf = SimpleDateFormat("yyyy-MM")
        val c = Calendar.getInstance()
        c.time = sdf.parse(mMonth)
        c.set(Calendar.DAY_OF_MONTH, 1)
        val dayFormat = SimpleDateFormat("yyyy-MM-dd")
        val beginTime = dayFormat.format(c.time)
        // getActualMaximum gives the real last day, so months with 28, 29 or 31 days are covered
        // without a fixed number.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH))
        val endTime = dayFormat.format(c.time)
        // The page, state and month this request is for; a reply that comes back after any of
        // them has changed (a tab or month picked meanwhile) is dropped.
        val page = mPage
        val state = mState
        val month = mMonth
        ShopService.getAccountData(
            beginTime,
            endTime,
            "" + mState,
            "" + mLimit,
            "" + mPage
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<AccountDataList>(){
                override fun onSucceed(datas: AccountDataList?) {
                    if (page != mPage || state != mState || month != mMonth) return
                    // A null response body leaves the list, the total and the load-more state
                    // unchanged.
                    if(null!=datas){
                        mTvTotal.text = "¥"+ NumberUtils.toString(datas.totalMoney,2)
                        // A missing list is treated as empty, so it adds nothing.
                        val list = datas.list?:ArrayList<AccountItem>()
                        if(mPage==1){
                            mDatas.clear()
                        }
                        mDatas.addAll(list)
                        mAdapter.notifyDataSetChanged()
                        // An empty first page shows the empty view and makes no load-more call.
                        // Example: with mLimit 10, a page of 7 rows calls loadMoreEnd, and a page
                        // of 10 calls loadMoreComplete so scrolling can ask for the next page.
                        if(mPage==1&&list.size==0){
                            showEmptyView(mAdapter)
                        } else {
                            if(list.size<mLimit){
                                mAdapter.loadMoreEnd()
                            } else {
                                mAdapter.loadMoreComplete()
                            }
                        }
                    }
                }

                override fun onFailed(e: Throwable?, msg: String?) {
                    super.onFailed(e, msg)
                    // A later page that failed is asked for again at the next load-more.
                    if (page > 1 && page == mPage && state == mState && month == mMonth) {
                        mPage--
                        mAdapter.loadMoreFail()
                    }
                }

            })

    }


}
