/*
 * Retrofit calls for platform notices and private service messages. The platform list comes back
 * as a bare List, while the service list is wrapped in ListData, so callers unwrap them
 * differently. Read-marking takes either a body or nothing.
 */
package cn.solsarex.android.business.duomaishengxian.api

import cn.solsarex.android.business.duomaishengxian.entity.MessageItem
import cn.solsarex.android.business.duomaishengxian.entity.ResponseData
import cn.solsarex.android.business.duomaishengxian.entity.ServiceMsgItem
import cn.solsarex.android.business.duomaishengxian.event.ListData

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface MessageApi {
    @POST("app/noticePlatform/list")
    fun getPlatformMsg(@Body data: RequestBody): Flowable<ResponseData<List<MessageItem>>>
    /**
     * id replaces {id} in the path and is URL-encoded.
     */
    @POST("app/noticePlatform/detail/{id}")
    fun getPlatformMsgDetail(@Path("id")id: String): Flowable<ResponseData<MessageItem>>
    @POST("app/noticePrivate/listForShop")
    fun getServiceMsg(@Body data: RequestBody): Flowable<ResponseData<ListData<ServiceMsgItem>>>
    @POST("app/noticePrivate/read")
    fun setReaded(@Body data: RequestBody): Flowable<ResponseData<Any>>
    /**
     * Sends a POST with no body and no parameters.
     */
    @POST("app/noticePrivate/readAll")
    fun setAllReaded(): Flowable<ResponseData<Any>>
}
