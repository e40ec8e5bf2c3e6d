/*
 * Exposes area lookups as Flowables. Each method builds a Retrofit client through
 * HttpUtils.retrofit with the same fixed base URL, creates an AreaApi proxy, forwards its
 * arguments unchanged and applies the RxHelper.ioMainThread transformer before returning. No state
 * is kept between calls, so the client and proxy are rebuilt on every call.
 */
package cn.solsarex.android.business.duomaishengxian.service

import cn.solsarex.android.business.duomaishengxian.api.AreaApi
import cn.solsarex.android.business.duomaishengxian.entity.AddressItem
import cn.solsarex.android.business.duomaishengxian.entity.ResponseData
import cn.solsarex.android.business.duomaishengxian.util.HttpUtils
import cn.solsarex.android.common.http.flowable.RxHelper

import io.reactivex.Flowable

object AreaService {

    fun getArea(parentid: String): Flowable<ResponseData<List<AddressItem>>> {

        return HttpUtils.retrofit("http://203.0.113.10:8008").create(AreaApi::class.java)
            .getArea(parentid)
            .compose(RxHelper.ioMainThread())

    }

    fun get_province_list(): Flowable<ResponseData<List<AddressItem>>> {

        return HttpUtils.retrofit("http://203.0.113.10:8008").create(AreaApi::class.java)
            .get_province_list()
            .compose(RxHelper.ioMainThread())

    }

    /**
     * Same call shape as getArea, but against AreaApi.get_city_list with the given parent id.
     */
    fun get_city_list(parentid: String): Flowable<ResponseData<List<AddressItem>>> {

        return HttpUtils.retrofit("http://203.0.113.10:8008").create(AreaApi::class.java)
            .get_city_list(parentid)
            .compose(RxHelper.ioMainThread())

    }

    fun get_all_city_list(): Flowable<ResponseData<List<AddressItem>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(AreaApi::class.java)
            .get_all_city_list()
            .compose(RxHelper.ioMainThread())
    }
}
