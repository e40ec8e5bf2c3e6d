/*
 * Declares Retrofit endpoints for configuration, image upload, delivery addresses, device
 * registration, shop authentication, supply data and supply settings. Each returns a Flowable of
 * ResponseData, so calling a method only builds a request stream and nothing is sent until it is
 * subscribed. Some endpoints take a raw RequestBody that the caller must serialize itself, while
 * others take an entity that the configured converter serializes.
 */
package cn.solsarex.android.business.duomaishengxian.api

import cn.solsarex.android.business.duomaishengxian.entity.Config
import cn.solsarex.android.business.duomaishengxian.entity.DeliveryAddressItem
import cn.solsarex.android.business.duomaishengxian.entity.ResponseData
import cn.solsarex.android.business.duomaishengxian.entity.SummaryTotal
import cn.solsarex.android.business.duomaishengxian.entity.SupplyIndexData
import cn.solsarex.android.business.duomaishengxian.entity.SupplySetting

import io.reactivex.Flowable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface UserAPi {
    @POST("app/sys/config/all")
    fun getConfig(): Flowable<ResponseData<Config>>

    /**
     * Multipart request: each element of the list is sent as one form part, and the reply is
     * decoded as a list of strings.
     */
    @Multipart
    @POST("app/file/uploadImgs")
    fun uploadImgs(@Part files: List<MultipartBody.Part>): Flowable<ResponseData<List<String>>>

    @POST("app/address/list")
    fun getAddressList(
        @Body requestBody:RequestBody
    ): Flowable<ResponseData<List<DeliveryAddressItem>>>

    @GET("app/supplyManage/getData")
    fun getSupplyData(): Flowable<ResponseData<SupplyIndexData>>

    /**
     * Sends the whole DeliveryAddressItem through the converter, so with Gson its name and phone
     * go out under the memName and memMobile keys.
     */
    @POST("app/address/addOrUpdateReal")
    fun addOrUpdateAddress(
        @Body body:DeliveryAddressItem
    ): Flowable<ResponseData<Any>>

    /**
     * The address id is substituted into the path segment, and the request carries no body.
     */
    @POST("app/address/delete/{id}")
    fun deleteAddress(
        @Path("id") addressId: String
    ): Flowable<ResponseData<Any>>


    @POST("app/zmdUser/addDeviceNo")
    fun setDeviceNo(
        @Body request: RequestBody
    ): Flowable<ResponseData<Any>>

    @POST("app/shop/authentication")
    fun requestBusiness(
        @Body requestBody: RequestBody
    ): Flowable<ResponseData<Any>>

    @POST("app/address/getDefault")
    fun getDefaultAddress(): Flowable<ResponseData<DeliveryAddressItem>>

    /**
     * The setter posts a SupplySetting as the body, and the getter below reads the same shape back
     * by GET.
     */
    @POST("app/supplySet/set")
    fun setSupplySetting(
        @Body request:SupplySetting
    ):Flowable<ResponseData<Any>>

    @GET("app/supplySet/get")
    fun getSupplySetting(
    ):Flowable<ResponseData<SupplySetting>>

    @POST("app/shopManage/head")
    fun getSummaryHead(): Flowable<ResponseData<SummaryTotal>>

}
