/*
 * Retrofit endpoint that posts a caller-built request body to the staff list path and emits the
 * decoded list of StaffItem, wrapped in ResponseData, as a Flowable.
 */
package cn.solsarex.android.business.duomaishengxian.api

import cn.solsarex.android.business.duomaishengxian.entity.ResponseData
import cn.solsarex.android.business.duomaishengxian.entity.StaffItem

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

interface StaffApi {
    @POST("app/staff/list")
    fun getStaffList(
        @Body request: RequestBody
    ): Flowable<ResponseData<List<StaffItem>>>

}
