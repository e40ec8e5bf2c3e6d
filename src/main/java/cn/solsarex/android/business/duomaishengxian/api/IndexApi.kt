/*
 * Retrofit calls for the shop profile, home data, latest app version, avatar and nickname updates,
 * the splash banner and verification details, each returning a Flowable of ResponseData.
 */
package cn.solsarex.android.business.duomaishengxian.api

import cn.solsarex.android.business.duomaishengxian.entity.AdItem
import cn.solsarex.android.business.duomaishengxian.entity.AppVersion
import cn.solsarex.android.business.duomaishengxian.entity.IndexData
import cn.solsarex.android.business.duomaishengxian.entity.ResponseData
import cn.solsarex.android.business.duomaishengxian.entity.UserInfo
import cn.solsarex.android.business.duomaishengxian.entity.VerifyInfo

import io.reactivex.Flowable

import okhttp3.MultipartBody

import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface IndexApi {
    @GET("app/shop/detail")
    fun getUserInfo(): Flowable<ResponseData<UserInfo>>
    @GET("app/sys/api/indexDataForShop")
    fun getIndexData(): Flowable<ResponseData<IndexData>>
    /**
     * The trailing 1 is a fixed path segment, not a parameter.
     */
    @GET("app/appVc/getLatest/1")
    fun getLastVersion(): Flowable<ResponseData<AppVersion>>

    /**
     * Each MultipartBody.Part becomes one part of a multipart/form-data request, with part names
     * and content set by the caller.
     */
    @POST("app/zmdUser/upload")
    @Multipart
    fun update_avatar(@Part requestBody: List<MultipartBody.Part>): Flowable<ResponseData<String>>
    /**
     * This POST has no body; the nickname goes in the query string and is omitted when null.
     */
    @POST("app/zmdUser/updateNickname")
    fun update_nickname(@Query("userName") nickname: String?): Flowable<ResponseData<Any>>

    @GET("app/banner/starBanner")
    fun getSplashAd(): Flowable<ResponseData<List<AdItem>>>
    /**
     * zmdMobile is required and appended to the query string.
     */
    @GET("app/shop/refuseDetail")
    fun getVerifyInfo(@Query("zmdMobile") zmdMobile: String): Flowable<ResponseData<VerifyInfo>>
}
