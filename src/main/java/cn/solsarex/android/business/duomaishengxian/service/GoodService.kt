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
        return HttpUtils.retrofit("http://203.0.113.10:8008").create<GoodApi>(GoodApi::class.java)
            .selectCategory(parentId)
            .compose<ResponseData<List<GoodsCategory>>>(RxHelper.ioMainThread<ResponseData<List<GoodsCategory>>>())
    }

    fun getGoodList(categroyId: String, title: String): Flowable<ResponseData<List<GoodItem>>> {
        val params: MutableMap<String, String> = HashMap()
        params["categoryId"] = categroyId
        params["title"] = title
        val body = HttpUtils.map2Requestbody(params)
        return HttpUtils.retrofit("http://203.0.113.10:8008").create<GoodApi>(GoodApi::class.java)
            .getGoodList(body)
            .compose<ResponseData<List<GoodItem>>>(RxHelper.ioMainThread<ResponseData<List<GoodItem>>>())
    }

    fun getStandardList(skuId: String): Flowable<ResponseData<List<StandardItem>>> {
        val params: MutableMap<String, String> = HashMap()
        params["skuId"] = skuId
        val body = HttpUtils.map2Requestbody(params)
        return HttpUtils.retrofit("http://203.0.113.10:8008").create<GoodApi>(GoodApi::class.java)
            .getStandardList(body)
            .compose<ResponseData<List<StandardItem>>>(RxHelper.ioMainThread<ResponseData<List<StandardItem>>>())
    }

    fun getGoodSpec(goodId: String): Flowable<ResponseData<List<NewGoodSpec>>> {
        val params: MutableMap<String, String> = HashMap()
        params["goodsId"] = goodId
        val body = HttpUtils.map2Requestbody(params)
        return HttpUtils.retrofit("http://203.0.113.10:8008").create<GoodApi>(GoodApi::class.java)
            .getGoodSpec(body)
            .compose<ResponseData<List<NewGoodSpec>>>(RxHelper.ioMainThread<ResponseData<List<NewGoodSpec>>>())
    }

    fun getExistGoodSpec(goodId: String): Flowable<ResponseData<List<SkuItem>>> {
        val params: MutableMap<String, String> = HashMap()
        params["goodsId"] = goodId
        val body = HttpUtils.map2Requestbody(params)
        return HttpUtils.retrofit("http://203.0.113.10:8008").create<GoodApi>(GoodApi::class.java)
            .getExistGoodSpec(body)
            .compose<ResponseData<List<SkuItem>>>(RxHelper.ioMainThread<ResponseData<List<SkuItem>>>())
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
        return HttpUtils.retrofit("http://203.0.113.10:8008").create<GoodApi>(GoodApi::class.java)
            .getQuotationPriceList(standardId, startDate, endDate, areaId)
            .compose<ResponseData<List<GoodQuotationItem.QuotationItem>>>(RxHelper.ioMainThread<ResponseData<List<GoodQuotationItem.QuotationItem>>>())
    }

    /**
     * 获取标品历史成交价
     */
    fun getQuotationPriceInfo(
        standardId: String,
        areaId: String?
    ): Flowable<ResponseData<GoodQuotationItem>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create<GoodApi>(GoodApi::class.java)
            .getQuotationPriceInfo(standardId, areaId)
            .compose<ResponseData<GoodQuotationItem>>(RxHelper.ioMainThread<ResponseData<GoodQuotationItem>>())
    }

    fun getStandardDetail(standardId: String): Flowable<ResponseData<StandardItem>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create<GoodApi>(GoodApi::class.java)
            .getStandardDetail(standardId)
            .compose<ResponseData<StandardItem>>(RxHelper.ioMainThread<ResponseData<StandardItem>>())
    }

    /**
     * 根据单号获取对应的标品信息
     */
    fun getOrderStandardInfo(orderId: String): Flowable<ResponseData<OrderStandardInfo>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create<GoodApi>(GoodApi::class.java)
            .getOrderStandardInfo(orderId)
            .compose<ResponseData<OrderStandardInfo>>(RxHelper.ioMainThread<ResponseData<OrderStandardInfo>>())
    }
}
