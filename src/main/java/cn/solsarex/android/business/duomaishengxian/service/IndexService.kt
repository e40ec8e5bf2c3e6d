/*
 * Wraps IndexApi calls as Flowables: app version, nickname and avatar updates, user and verify
 * info, splash ads and index data. Each call builds a new Retrofit client through
 * HttpUtils.retrofit with the same fixed base URL and applies RxHelper.ioMainThread. Only the
 * avatar upload prepares its payload, turning a File into multipart parts first.
 */
package cn.solsarex.android.business.duomaishengxian.service

import cn.solsarex.android.business.duomaishengxian.api.IndexApi
import cn.solsarex.android.business.duomaishengxian.entity.AdItem
import cn.solsarex.android.business.duomaishengxian.entity.AppVersion
import cn.solsarex.android.business.duomaishengxian.entity.IndexData
import cn.solsarex.android.business.duomaishengxian.entity.ResponseData
import cn.solsarex.android.business.duomaishengxian.entity.UserInfo
import cn.solsarex.android.business.duomaishengxian.entity.VerifyInfo
import cn.solsarex.android.business.duomaishengxian.util.HttpUtils
import cn.solsarex.android.common.http.flowable.RxHelper

import io.reactivex.Flowable

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object IndexService {

    fun getLastVersion(): Flowable<ResponseData<AppVersion>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(IndexApi::class.java)
            .getLastVersion()
            .compose(RxHelper.ioMainThread())
    }

    fun update_nickname(nickname: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(IndexApi::class.java)
            .update_nickname(nickname)
            .compose(RxHelper.ioMainThread())
    }

    fun update_avatar(file: File): Flowable<ResponseData<String>> {
        // The builder serves only to shape the part. After build() its list of parts is taken out,
        // so update_avatar receives the parts themselves rather than one whole body.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // OkHttp's file body reads the file when the request is written, not here, so the file
        // must still exist when the request is actually sent.
        val body = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // Adds one part under the form field "file", using the file's own name as the filename.
        // Because a part is always added, build() never sees an empty builder.
        builder.addFormDataPart("file", file.name, body)
        val parts = builder.build().parts()
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(IndexApi::class.java)
            .update_avatar(parts)
            .compose(RxHelper.ioMainThread())
    }

    fun getUserInfo(): Flowable<ResponseData<UserInfo>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(IndexApi::class.java)
            .getUserInfo()
            .compose(RxHelper.ioMainThread())
    }

    fun getVerifyInfo(zmdMobile: String): Flowable<ResponseData<VerifyInfo>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(IndexApi::class.java)
            .getVerifyInfo(zmdMobile)
            .compose(RxHelper.ioMainThread())
    }

    fun getSplashAd(): Flowable<ResponseData<List<AdItem>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(IndexApi::class.java)
            .getSplashAd()
            .compose(RxHelper.ioMainThread())
    }

    fun getIndexData(): Flowable<ResponseData<IndexData>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(IndexApi::class.java)
            .getIndexData()
            .compose(RxHelper.ioMainThread())
    }
}
