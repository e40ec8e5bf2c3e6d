/*
 * Wraps CategoryApi calls for categories, the goods in a category and a good's specs as Flowables.
 * Each call builds a new Retrofit client via HttpUtils.retrofit with one fixed base URL, makes the
 * CategoryApi proxy and applies RxHelper.ioMainThread, keeping no state between calls.
 */
package cn.solsarex.android.business.duomaishengxian.service

import cn.solsarex.android.business.duomaishengxian.api.CategoryApi
import cn.solsarex.android.business.duomaishengxian.entity.GoodItem
import cn.solsarex.android.business.duomaishengxian.entity.GoodSpec
import cn.solsarex.android.business.duomaishengxian.entity.GoodsCategory
import cn.solsarex.android.business.duomaishengxian.entity.ResponseData
import cn.solsarex.android.business.duomaishengxian.util.HttpUtils
import cn.solsarex.android.common.http.flowable.RxHelper

import io.reactivex.Flowable

object CategoryService {

    fun get_category_list(): Flowable<ResponseData<List<GoodsCategory>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(CategoryApi::class.java)
            .get_category_list()
            .compose(RxHelper.ioMainThread())
    }

    /**
     * category_id may be null; it is forwarded as is, and nothing here handles the null case.
     */
    fun get_good_list(category_id: String?): Flowable<ResponseData<List<GoodItem>>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(CategoryApi::class.java)
            .get_good_list(category_id)
            .compose(RxHelper.ioMainThread())
    }

    fun get_good_spec_list(id: String?): Flowable<ResponseData<GoodSpec>> {
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(CategoryApi::class.java)
            .get_good_spec_list(id)
            .compose(RxHelper.ioMainThread())
    }
}
