/*
 * Retrofit calls for province, city and area lookups, each returning a Flowable of ResponseData
 * holding a list of AddressItem; child levels are fetched by passing an id as the parentid query.
 */
package cn.solsarex.android.business.duomaishengxian.api

import cn.solsarex.android.business.duomaishengxian.entity.AddressItem
import cn.solsarex.android.business.duomaishengxian.entity.ResponseData

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.Query

interface AreaApi {
    @GET("app/ZmdArea/selectProvince")
    fun get_province_list(): Flowable<ResponseData<List<AddressItem> >>
    @GET("app/ZmdArea/selectCity")
    fun get_city_list(@Query("parentid")parentid: String?): Flowable<ResponseData<List<AddressItem> >>
    @GET("app/ZmdArea/selectArea")
    fun getArea(@Query("parentid")parentid: String): Flowable<ResponseData<List<AddressItem> >>
    @GET("app/ZmdArea/selectAllCity")
    fun get_all_city_list(): Flowable<ResponseData<List<AddressItem> >>
}
