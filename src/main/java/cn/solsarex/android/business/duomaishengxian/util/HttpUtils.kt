/*
 * Creates Retrofit clients that carry fixed client headers, and turns string maps into JSON
 * request bodies.
 */
package cn.solsarex.android.business.duomaishengxian.util

import cn.solsarex.android.business.duomaishengxian.Constants
import cn.solsarex.android.common.http.RetrofitProvider
import cn.solsarex.android.common.util.SpUtils

import com.blankj.utilcode.util.DeviceUtils

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Retrofit

object HttpUtils {
    fun retrofit(baseUrl: String): Retrofit {
        val map: MutableMap<String, String> = HashMap()
        map["version"] = Constants.APP_VERSION_NAME
        map["Client-id"] = DeviceUtils.getAndroidID()
        // The token is read from SpUtils each time this method runs, so a client carries the token
        // that was stored when it was built.
        map["X-Auth-Token"] = SpUtils.getString(Constants.SP_AUTH)
        map["client"] = "androidSupplier"
        return RetrofitProvider.newInstance(Constants.url(baseUrl), map)

    }


    /**
     * 将map 转成 RequestBody
     */
    fun map2Requestbody(map: Map<String, String>): RequestBody {
        // Every value is sent as a JSON string; for example, a map of page to "1" becomes
        // {"page":"1"}, sent as UTF-8 JSON.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(map).toString())

    }
}
