/*
 * Fetches one page of staff records by turning the page number and size into string fields,
 * encoding them with HttpUtils.map2Requestbody and sending them through StaffApi.
 */
package cn.solsarex.android.business.duomaishengxian.service

import cn.solsarex.android.business.duomaishengxian.api.StaffApi
import cn.solsarex.android.business.duomaishengxian.entity.ResponseData
import cn.solsarex.android.business.duomaishengxian.entity.StaffItem
import cn.solsarex.android.business.duomaishengxian.util.HttpUtils
import cn.solsarex.android.common.http.flowable.RxHelper

import io.reactivex.Flowable

object StaffService {
    fun getStaffList(pageNo: Int, pageSize: Int): Flowable<ResponseData<List<StaffItem>>> {
        val params = HashMap<String, String>()
        // Both values go out as strings, so pageNo 3 becomes "3"; zero or negative numbers are not
        // checked.
        params["pageNo"] = "" + pageNo
        params["pageSize"] = "" + pageSize
        val body = HttpUtils.map2Requestbody(params)
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(StaffApi::class.java).getStaffList(body).compose(RxHelper.ioMainThread())
    }
}
