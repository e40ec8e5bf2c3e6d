/*
 * Loads shop figures from ShopApi as Flowables of ResponseData: the index data, the unsettled
 * items, the monthly summaries and charts, the orders for one day and paged account records. Each
 * method that takes parameters puts them into an org.json object and posts it as a UTF-8 JSON
 * RequestBody, while getNotSettledList, getShopIndexData and getSummaryChart pass nothing to
 * ShopApi. Every method calls HttpUtils.retrofit with the same base address and composes the
 * result with RxHelper.ioMainThread().
 */
package cn.solsarex.android.business.duomaishengxian.service

import cn.solsarex.android.business.duomaishengxian.api.ShopApi
import cn.solsarex.android.business.duomaishengxian.entity.AccountDataList
import cn.solsarex.android.business.duomaishengxian.entity.AccountItem
import cn.solsarex.android.business.duomaishengxian.entity.NotSettledItem
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem
import cn.solsarex.android.business.duomaishengxian.entity.ResponseData
import cn.solsarex.android.business.duomaishengxian.entity.ShopData
import cn.solsarex.android.business.duomaishengxian.entity.SumaryData
import cn.solsarex.android.business.duomaishengxian.entity.SummaryChart
import cn.solsarex.android.business.duomaishengxian.event.ListData
import cn.solsarex.android.business.duomaishengxian.util.HttpUtils
import cn.solsarex.android.common.http.flowable.RxHelper

import io.reactivex.Flowable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

object ShopService {
    fun getNotSettledList(): Flowable<ResponseData<ListData<NotSettledItem>>> {
        // Passes no arguments, so what is requested is fixed entirely by ShopApi.
        return HttpUtils.retrofit("http://203.0.113.10:8008")
                .create(ShopApi::class.java)
                .getNotSettledList()
                .compose(RxHelper.ioMainThread())
    }

    fun getShopIndexData(): Flowable<ResponseData<ShopData>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008")
                .create(ShopApi::class.java)
                .getShopIndexData()
                .compose(RxHelper.ioMainThread())
    }

    fun getSumaryData(month: String?): Flowable<ResponseData<SumaryData>> {
        // month may be null, and org.json's put removes the key for a null value, so a null month
        // sends an empty object {} rather than "month":null.
        val json = JSONObject()
        json.put("month", month)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008")
                .create(ShopApi::class.java)
                .getSumaryData(body)
                .compose(RxHelper.ioMainThread())
    }

    fun getSummaryDetailList(fullDate: String?,type:String): Flowable<ResponseData<List<AccountItem>>> {
        // A null fullDate is dropped from the body in the same way, while type is non-null and so
        // always present.
        val json = JSONObject()
        json.put("fullDate", fullDate)
        json.put("type", type)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008")
                .create(ShopApi::class.java)
                .getSummaryDetailList(body)
                .compose(RxHelper.ioMainThread())
    }

    fun getAccountData(startDate:String?,endDate:String?,status:String?,pageSize:String?,pageNo:String?): Flowable<ResponseData<AccountDataList>> {
        // All five filters are nullable Strings, so pageSize "10" and pageNo "1" go out as JSON
        // strings rather than numbers, and any null filter is left out of the body.
        val json = JSONObject()
        json.put("orderPayTimeStart", startDate)
        json.put("orderPayTimeEnd", endDate)
        json.put("pageSize", pageSize)
        json.put("pageNo", pageNo)
        json.put("status", status)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008")
                .create(ShopApi::class.java)
                .getAccountData(body)
                .compose(RxHelper.ioMainThread())
    }

    fun searchAccountData(startDate:String?,endDate:String?,status:String?,pageSize:String?,pageNo:String?,keyword:String): Flowable<ResponseData<AccountDataList>> {
        // Builds the same body as getAccountData plus keyword and posts it through the same
        // ShopApi.getAccountData call, so keyword is the only difference in the request.
        val json = JSONObject()
        json.put("orderPayTimeStart", startDate)
        json.put("orderPayTimeEnd", endDate)
        json.put("pageSize", pageSize)
        json.put("pageNo", pageNo)
        json.put("status", status)
        json.put("keyword", keyword)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008")
                .create(ShopApi::class.java)
                .getAccountData(body)
                .compose(RxHelper.ioMainThread())
    }

    fun getSummaryChart(): Flowable<ResponseData<List<SummaryChart>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008")
                .create(ShopApi::class.java)
                .getSummaryChart()
                .compose(RxHelper.ioMainThread())
    }

    fun getSummaryDayList(date: String): Flowable<ResponseData<List<OrderItem>>> {
        val json = JSONObject()
        // date is non-null, so the body always contains the date key with the caller's string
        // unchanged.
        json.put("date", date)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008")
                .create(ShopApi::class.java)
                .getSummaryDayList(body)
                .compose(RxHelper.ioMainThread())
    }
}
