/*
 * Retrofit calls for shop revenue, billing and turnover summaries. Calls without parameters send a
 * bare POST, while the filtered queries post a RequestBody the caller builds. Results are typed
 * per call as a single object, a ListData page or a bare List.
 */
package cn.solsarex.android.business.duomaishengxian.api

import cn.solsarex.android.business.duomaishengxian.entity.AccountDataList
import cn.solsarex.android.business.duomaishengxian.entity.AccountItem
import cn.solsarex.android.business.duomaishengxian.entity.NotSettledItem
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem
import cn.solsarex.android.business.duomaishengxian.entity.ResponseData
import cn.solsarex.android.business.duomaishengxian.entity.ShopData
import cn.solsarex.android.business.duomaishengxian.entity.SumaryData
import cn.solsarex.android.business.duomaishengxian.entity.SummaryChart
import cn.solsarex.android.business.duomaishengxian.event.ListData

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

interface ShopApi {
    /**
     * A POST with no body or parameters.
     */
    @POST("app/supplyManage/getRevenueData")
    fun getShopIndexData(): Flowable<ResponseData<ShopData>>
    /**
     * Unsettled bills come wrapped in ListData, unlike the bare List returned by
     * getSummaryDetailList.
     */
    @POST("app/bill/toBeSettledList")
    fun getNotSettledList(): Flowable<ResponseData<ListData<NotSettledItem>>>
    /**
     * Any filtering is whatever the caller writes into the RequestBody; the result is an
     * AccountDataList.
     */
    @POST("app/supplyManage/getBillListByDate")
    fun getAccountData(@Body request: RequestBody): Flowable<ResponseData<AccountDataList>>
    /**
     * 获取汇总数据
     */
    @POST("app/supplyManage/getRevenueDataByMonth")
    fun getSumaryData(@Body request: RequestBody): Flowable<ResponseData<SumaryData>>
    /**
     * Returns a bare List of AccountItem with no paging wrapper.
     */
    @POST("app/supplyManage/getRevenueListByDate")
    fun getSummaryDetailList(@Body request: RequestBody): Flowable<ResponseData<List<AccountItem>>>
    /**
     * 获取营业额图表数据
     */
    @POST("app/shopManage/chart")
    fun getSummaryChart(): Flowable<ResponseData<List<SummaryChart>>>
    /**
     * 获取营业额列表
     */
    @POST("app/shopManage/bottomList")
    fun getSummaryDayList(@Body request: RequestBody): Flowable<ResponseData<List<OrderItem>>>
}
