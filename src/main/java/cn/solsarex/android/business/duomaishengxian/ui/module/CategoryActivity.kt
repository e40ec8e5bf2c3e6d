/*
 * Lets the user pick goods categories from an indexed list and hands the picks back to the caller.
 * onCreate reads the caller's earlier picks from the "datas" extra, builds the list, index bar and
 * decoration in init(), then loads categories. refreshUi turns the categories into CategoryBean
 * rows, marks the rows whose categoryId is among the earlier picks, and shares the sorted rows
 * with the adapter, index bar and decoration. The confirm button returns the still-selected rows
 * as JSON under the same "datas" key, so a caller can pass the result straight back in on the next
 * visit.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.TypedValue

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.adapter.CategoryAdapter
import cn.solsarex.android.business.duomaishengxian.base.HeaderRecyclerAndFooterWrapperAdapter
import cn.solsarex.android.business.duomaishengxian.entity.CategoryBean
import cn.solsarex.android.business.duomaishengxian.entity.GoodsCategory
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.business.duomaishengxian.service.GoodService
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver
import cn.solsarex.android.business.duomaishengxian.util.JsonParser

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration

import kotlinx.android.synthetic.main.activity_category.*

class CategoryActivity : FullScreenActivity() {

    // Holds the same rows as mBodyDatas, typed for the index bar and decoration. init() hands this
    // list instance to the decoration before refreshUi fills it.
    private var mSourceDatas: ArrayList<BaseIndexPinyinBean> = arrayListOf()
    private var mBodyDatas: ArrayList<CategoryBean> = arrayListOf()
    private val mCategoryData = arrayListOf<GoodsCategory>()
    // Categories chosen on an earlier visit; only their categoryId is compared against the loaded
    // rows.
    private var mSelectList = arrayListOf<GoodsCategory>()
    private var mDecoration: SuspensionDecoration? = null
    private var mAdapter: CategoryAdapter? = null
    private var mHeaderAdapter: HeaderRecyclerAndFooterWrapperAdapter? = null
    private var mManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)

        calculateViewHeight(mStatusView)

        // A missing or empty extra gives an empty selection, because TextUtils.isEmpty is true for
        // null.
        intent.getStringExtra("datas").let {
            mSelectList = if (TextUtils.isEmpty(it)) arrayListOf()
            else JsonParser.jsonToList(it, object : TypeToken<List<GoodsCategory>>() {}.type)
        }

        init()
        mAdapter?.setListener(object : CategoryAdapter.Listener {
            override fun onClick(categoryId: String, position: Int) {

            }
        })

        mtvConfirm.setOnClickListener {
            val list = arrayListOf<GoodsCategory>()
            // Reads each row's select flag at click time. Only categoryId and name are copied, so
            // no other field of the loaded category is returned.
            mBodyDatas.forEach {
                if (it.select) {
                    val category = GoodsCategory()
                    category.categoryId = it.category.categoryId
                    category.name = it.category.name
                    list.add(category)
                }
            }
            setResult(Activity.RESULT_OK, Intent().apply { putExtra("datas", JSON.toJSONString(list)) })
            finish()
        }

        loadCategory()
    }

    private fun init() {
        mManager = LinearLayoutManager(this)
        mRv.layoutManager = mManager
        //用于存放最终数据

        mSourceDatas = ArrayList()

        mAdapter = CategoryAdapter(this, R.layout.item_category, mBodyDatas)

        mRv.adapter = mAdapter

        mDecoration = SuspensionDecoration(this, mSourceDatas)
                .setmTitleHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35f, resources.displayMetrics).toInt())
                .setColorTitleBg(Color.WHITE)
                .setTitleFontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics).toInt())
                .setColorTitleFont(Color.parseColor("#666666"))


        mRv.addItemDecoration(mDecoration)

        //indexBar初始化
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mManager)//设置RecyclerView的LayoutManager
    }

    // A null result leaves the list untouched. A non-null result replaces mCategoryData before
    // refreshUi runs.
    private fun loadCategory() {
        GoodService.selectCategory("1").compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    override fun onSucceed(categories: List<GoodsCategory>?) {
                        categories?.let {
                            mCategoryData.clear()
                            mCategoryData.addAll(it)
                            refreshUi()
                        }
                    }
                })
    }

    private fun refreshUi() {
        mCategoryData.forEachIndexed { _, category ->
            val bean = CategoryBean()
            bean.setCategory(category)
            mBodyDatas.add(bean)
        }

        mBodyDatas.forEach {
            // Example: earlier picks with ids "3" and "7" mark exactly the loaded rows with those
            // ids. A pick whose id is not among the loaded rows gets no row, so it is left out of
            // the next result.
            it.select = mSelectList.any { selected -> selected.categoryId.equals(it.category.categoryId) }
        }

        // Sorting happens before mSourceDatas is filled, so the adapter, the index bar and the
        // decoration all see the rows in the same order.
        mIndexBar.dataHelper.sortSourceDatas(mBodyDatas)
        mAdapter?.datas = mBodyDatas
        mSourceDatas.addAll(mBodyDatas)
        mAdapter?.notifyDataSetChanged()
        mIndexBar.setmSourceDatas(mSourceDatas).invalidate()
        mDecoration?.setmDatas(mSourceDatas)

    }

}
