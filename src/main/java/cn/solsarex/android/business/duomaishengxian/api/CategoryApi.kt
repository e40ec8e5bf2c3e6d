/*
 * Retrofit calls for the category list and for goods and SKU specs. The list is a plain GET, while
 * the other two POST form-encoded fields and return Flowable streams of ResponseData.
 */
package cn.solsarex.android.business.duomaishengxian.api

import cn.solsarex.android.business.duomaishengxian.entity.GoodItem
import cn.solsarex.android.business.duomaishengxian.entity.GoodSpec
import cn.solsarex.android.business.duomaishengxian.entity.GoodsCategory
import cn.solsarex.android.business.duomaishengxian.entity.ResponseData

import io.reactivex.Flowable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface CategoryApi {
    @GET("app/category/findAll")
    fun get_category_list(): Flowable<ResponseData<List<GoodsCategory>>>
    /**
     * The id is sent under the form key written here; Retrofit drops a null field value from the
     * form.
     */
    @FormUrlEncoded
    @POST("app/TGoods/categoryId")
    fun get_good_list(
        @Field("categoruId") categoryid: String?
    ): Flowable<ResponseData<List<GoodItem>>>
    @FormUrlEncoded
    @POST("app/TGoodsSku/findTGoodsSkuList")
    fun get_good_spec_list(@Field("goodsid") id: String?): Flowable<ResponseData<GoodSpec>>
}
