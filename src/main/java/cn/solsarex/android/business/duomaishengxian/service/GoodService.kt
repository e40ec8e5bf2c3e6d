/*
 * Wraps GoodApi calls for goods, specs and quotations as Flowables, each on a freshly built
 * Retrofit client with the same fixed base URL and the RxHelper.ioMainThread transformer. Two
 * request styles are used. The list and spec lookups first put their arguments into a string map
 * and convert it with HttpUtils.map2Requestbody. The category, quotation, detail and order lookups
 * forward their arguments directly. No state is shared between calls.
 */
package cn.solsarex.android.business.duomaishengxian.service

import cn.solsarex.android.business.duomaishengxian.api.GoodApi
import cn.solsarex.android.business.duomaishengxian.entity.GoodItem
import cn.solsarex.android.business.duomaishengxian.entity.GoodQuotationItem
import cn.solsarex.android.business.duomaishengxian.entity.GoodsCategory
import cn.solsarex.android.business.duomaishengxian.entity.NewGoodSpec
import cn.solsarex.android.business.duomaishengxian.entity.OrderStandardInfo
import cn.solsarex.android.business.duomaishengxian.entity.ResponseData
import cn.solsarex.android.business.duomaishengxian.entity.SkuItem
import cn.solsarex.android.business.duomaishengxian.entity.StandardItem
import cn.solsarex.android.business.duomaishengxian.util.HttpUtils
import cn.solsarex.android.common.http.flowable.RxHelper

import io.reactivex.Flowable

import java.util.HashMap

object GoodService {

    fun selectCategory(parentId: String): Flowable<ResponseData<List<GoodsCategory>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .selectCategory(parentId)
            .compose(RxHelper.ioMainThread())
    }

    fun getGoodList(categroyId: String, title: String): Flowable<ResponseData<List<GoodItem>>> {
        // Map keys are the names the server reads, not the Kotlin parameter names, so categroyId
        // goes under "categoryId". For example, getGoodList("12", "apple") sends the map
        // {categoryId=12, title=apple} through map2Requestbody.
        val params: MutableMap<String, String> = HashMap()
        params["categoryId"] = categroyId
        params["title"] = title
        val body = HttpUtils.map2Requestbody(params)
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getGoodList(body)
            .compose(RxHelper.ioMainThread())
    }

    fun getStandardList(skuId: String): Flowable<ResponseData<List<StandardItem>>> {
        val params: MutableMap<String, String> = HashMap()
        params["skuId"] = skuId
        val body = HttpUtils.map2Requestbody(params)
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getStandardList(body)
            .compose(RxHelper.ioMainThread())
    }

    fun getGoodSpec(goodId: String): Flowable<ResponseData<List<NewGoodSpec>>> {
        val params: MutableMap<String, String> = HashMap()
        // The server key is "goodsId" while the parameter is goodId. getExistGoodSpec builds the
        // same one-key body but calls a different endpoint and yields SkuItem rows instead of
        // NewGoodSpec.
        params["goodsId"] = goodId
        val body = HttpUtils.map2Requestbody(params)
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getGoodSpec(body)
            .compose(RxHelper.ioMainThread())
    }

    fun getExistGoodSpec(goodId: String): Flowable<ResponseData<List<SkuItem>>> {
        val params: MutableMap<String, String> = HashMap()
        params["goodsId"] = goodId
        val body = HttpUtils.map2Requestbody(params)
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getExistGoodSpec(body)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取标品历史成交价
     */
    fun getQuotationPriceList(
        standardId: String,
        startDate: String?,
        endDate: String?,
        areaId: String?
    ): Flowable<ResponseData<List<GoodQuotationItem.QuotationItem>>> {
        // Only standardId is required. The dates and area id may be null and are passed on
        // unchanged; no default range or area is filled in here.
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getQuotationPriceList(standardId, startDate, endDate, areaId)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取标品历史成交价
     */
    fun getQuotationPriceInfo(
        standardId: String,
        areaId: String?
    ): Flowable<ResponseData<GoodQuotationItem>> {
        // Takes the same standard and area arguments as the price list, minus the dates, but
        // returns one GoodQuotationItem rather than a list.
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getQuotationPriceInfo(standardId, areaId)
            .compose(RxHelper.ioMainThread())
    }

    fun getStandardDetail(standardId: String): Flowable<ResponseData<StandardItem>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getStandardDetail(standardId)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 根据单号获取对应的标品信息
     */
    fun getOrderStandardInfo(orderId: String): Flowable<ResponseData<OrderStandardInfo>> {
        // The order id is the only input, and the result is a single OrderStandardInfo, not a
        // list.
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(GoodApi::class.java)
            .getOrderStandardInfo(orderId)
            .compose(RxHelper.ioMainThread())
    }
}
