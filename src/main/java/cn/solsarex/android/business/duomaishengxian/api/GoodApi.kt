/*
 * Retrofit calls for goods, SKUs, standards and price quotes. The getListByParam calls post a
 * RequestBody the caller builds. Detail calls put an id into the URL path, and quote calls pass
 * filters as query parameters. Each returns a Flowable of ResponseData, so no request is made
 * until it is subscribed.
 */
package cn.solsarex.android.business.duomaishengxian.api

import cn.solsarex.android.business.duomaishengxian.entity.GoodItem
import cn.solsarex.android.business.duomaishengxian.entity.GoodQuotationItem
import cn.solsarex.android.business.duomaishengxian.entity.GoodsCategory
import cn.solsarex.android.business.duomaishengxian.entity.NewGoodSpec
import cn.solsarex.android.business.duomaishengxian.entity.OrderStandardInfo
import cn.solsarex.android.business.duomaishengxian.entity.ResponseData
import cn.solsarex.android.business.duomaishengxian.entity.SkuItem
import cn.solsarex.android.business.duomaishengxian.entity.StandardItem

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface GoodApi {
    /**
     * Retrofit sends the RequestBody unchanged, so its content and content type come entirely from
     * the caller.
     */
    @POST("app/zmdGoods/getListByParam")
    fun getGoodList(@Body request: RequestBody): Flowable<ResponseData<List<GoodItem>>>

    @POST("app/zmdGoods/sku/getListByParam")
    fun getExistGoodSpec(@Body request: RequestBody): Flowable<ResponseData<List<SkuItem>>>

    @POST("app/zmdGoods/item/getListByParam")
    fun getGoodSpec(@Body request: RequestBody): Flowable<ResponseData<List<NewGoodSpec>>>

    @POST("app/zmdGoods/skuStandard/getListByParam")
    fun getStandardList(@Body requeset: RequestBody): Flowable<ResponseData<List<StandardItem>>>

    /**
     * orderId replaces {orderId} and is URL-encoded as one path segment.
     */
    @POST("app/zmdGoods/skuStandard/detailByOrderId/{orderId}")
    fun getOrderStandardInfo(@Path("orderId") orderId: String): Flowable<ResponseData<OrderStandardInfo>>

    @POST("app/zmdGoods/skuStandard/detail/{id}")
    fun getStandardDetail(@Path("id") id: String): Flowable<ResponseData<StandardItem>>

    @GET("app/zmdGoods/selectCategory")
    fun selectCategory(@Query("parentCategoryId")parentId: String): Flowable<ResponseData<List<GoodsCategory>>>

    /**
     * areaId is optional; when it is null Retrofit omits it, and only skuStandardId is sent.
     */
    @GET("app/sys/api/recentPrice")
    fun getQuotationPriceInfo(
        @Query("skuStandardId") standardId: String,
        @Query("areaId")areaId: String?
    ) : Flowable<ResponseData<GoodQuotationItem>>

    /**
     * Each of startDate, endDate and areaId that is null is left off the query string. The payload
     * is a list of the nested QuotationItem, not the GoodQuotationItem wrapper.
     */
    @GET("app/sys/api/avgPriceList")
    fun getQuotationPriceList(
        @Query("skuStandardId") standardId: String,
        @Query("startDate")startDate: String?,
        @Query("endDate")endDate: String?,
        @Query("areaId")areaId: String?
    ) : Flowable<ResponseData<List<GoodQuotationItem.QuotationItem>>>
}
