/*
 * Reads platform and service messages and marks them read through MessageApi, returning each reply
 * as a Flowable of ResponseData. Paged calls send pageNo and pageSize in a JSON body, and the
 * mark-read call sends an id. Every method gets MessageApi from HttpUtils.retrofit with one shared
 * base address and composes the result with RxHelper.ioMainThread().
 */
package cn.solsarex.android.business.duomaishengxian.service

import cn.solsarex.android.business.duomaishengxian.api.MessageApi
import cn.solsarex.android.business.duomaishengxian.entity.MessageItem
import cn.solsarex.android.business.duomaishengxian.entity.ResponseData
import cn.solsarex.android.business.duomaishengxian.entity.ServiceMsgItem
import cn.solsarex.android.business.duomaishengxian.event.ListData
import cn.solsarex.android.business.duomaishengxian.util.HttpUtils
import cn.solsarex.android.common.http.flowable.RxHelper

import io.reactivex.Flowable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

object MessageService {
    fun getPlatformMsg(pageNo: Int, pageSize: Int): Flowable<ResponseData<List<MessageItem>>> {
        // pageNo and pageSize are Ints, so they go out as JSON numbers: pageNo 2 with pageSize 20
        // gives a body holding "pageSize":20 and "pageNo":2.
        val json = JSONObject()
        json.put("pageSize", pageSize)
        json.put("pageNo", pageNo)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008")
                .create(MessageApi::class.java)
                .getPlatformMsg(body)
                .compose(RxHelper.ioMainThread())
    }

    fun getPlatformMsgDetail(id: String): Flowable<ResponseData<MessageItem>> {
        // The id is passed to MessageApi as a direct argument rather than as a JSON field.
        return HttpUtils.retrofit("http://203.0.113.10:8008")
                .create(MessageApi::class.java)
                .getPlatformMsgDetail(id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Uses the same paging body as getPlatformMsg, but the reply is wrapped in ListData instead of
     * a bare List.
     */
    fun getServiceMsg(pageNo: Int, pageSize: Int): Flowable<ResponseData<ListData<ServiceMsgItem>>> {
        val json = JSONObject()
        json.put("pageSize", pageSize)
        json.put("pageNo", pageNo)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008")
                .create(MessageApi::class.java)
                .getServiceMsg(body)
                .compose(RxHelper.ioMainThread())
    }

    fun setReaded(id: String): Flowable<ResponseData<Any>> {
        // Marks one message, sending its id as a JSON string field.
        val json = JSONObject()
        json.put("id", id)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008")
                .create(MessageApi::class.java)
                .setReaded(body)
                .compose(RxHelper.ioMainThread())
    }

    fun setAllReaded(): Flowable<ResponseData<Any>> {
        // Takes no arguments, so no body is built here; MessageApi alone defines this request.
        return HttpUtils.retrofit("http://203.0.113.10:8008")
                .create(MessageApi::class.java)
                .setAllReaded()
                .compose(RxHelper.ioMainThread())
    }
}
