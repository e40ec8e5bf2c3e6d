/*
 * Wraps the UserAPi calls for addresses, warehouses, supply settings and summaries, image upload,
 * business applications, config and device number. Each method builds its request body where one
 * is needed, gets a client from HttpUtils.retrofit for the same fixed base URL on every call,
 * creates UserAPi from it and composes the result with RxHelper.ioMainThread(). The methods keep
 * no state of their own and need no call order.
 */
package cn.solsarex.android.business.duomaishengxian.service

import cn.solsarex.android.business.duomaishengxian.api.UserAPi
import cn.solsarex.android.business.duomaishengxian.entity.Config
import cn.solsarex.android.business.duomaishengxian.entity.DeliveryAddressItem
import cn.solsarex.android.business.duomaishengxian.entity.GoodsCategory
import cn.solsarex.android.business.duomaishengxian.entity.ResponseData
import cn.solsarex.android.business.duomaishengxian.entity.SummaryTotal
import cn.solsarex.android.business.duomaishengxian.entity.SupplyIndexData
import cn.solsarex.android.business.duomaishengxian.entity.SupplySetting
import cn.solsarex.android.business.duomaishengxian.util.HttpUtils
import cn.solsarex.android.common.http.flowable.RxHelper

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray

import io.reactivex.Flowable

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

object UserService {

    /**
     * A null orderId leaves the key out, because org.json's put removes a name whose value is
     * null; otherwise the body is {"orderId": value} sent as UTF-8 JSON.
     */
    fun getAddressList(orderId: String?): Flowable<ResponseData<List<DeliveryAddressItem>>> {
        val json = JSONObject()
        json.put("orderId", orderId)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
       return HttpUtils.retrofit("http://203.0.113.10:8008").create(UserAPi::class.java).getAddressList(body).compose(RxHelper.ioMainThread())
    }

    /**
     * Builds the same body as getAddressList plus optional coordinates, and sends it through the
     * same getAddressList endpoint.
     */
    fun getWareHouseList(orderId: String?, latitude: Double, longitude: Double): Flowable<ResponseData<List<DeliveryAddressItem>>> {
        val json = JSONObject()
        json.put("orderId", orderId)
        // Exactly 0.0 counts as not given: latitude 0.0 with longitude 113.2 sends only longitude,
        // so a real position on the equator or prime meridian is dropped too.
        if (latitude != 0.0) json.put("latitude", latitude)
        if (longitude != 0.0) json.put("longitude", longitude)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(UserAPi::class.java).getAddressList(body).compose(RxHelper.ioMainThread())
    }

    /**
     * Unlike getAddressList, no body is built here; the DeliveryAddressItem itself is passed to
     * UserAPi.
     */
    fun addOrUpdateAddress(address: DeliveryAddressItem): Flowable<ResponseData<Any>> =
            HttpUtils.retrofit("http://203.0.113.10:8008").create(UserAPi::class.java).addOrUpdateAddress(address).compose(RxHelper.ioMainThread())


    fun deleteAddress(id: String): Flowable<ResponseData<Any>> =
            HttpUtils.retrofit("http://203.0.113.10:8008").create(UserAPi::class.java).deleteAddress(id).compose(RxHelper.ioMainThread())


    fun getDefaultAddress(): Flowable<ResponseData<DeliveryAddressItem>> =
            HttpUtils.retrofit("http://203.0.113.10:8008").create(UserAPi::class.java).getDefaultAddress().compose(RxHelper.ioMainThread())


    fun getSupplySetting(): Flowable<ResponseData<SupplySetting>> = HttpUtils.retrofit("http://203.0.113.10:8008").create(UserAPi::class.java).getSupplySetting().compose(RxHelper.ioMainThread())

    /**
     * Passes the SupplySetting object directly, the same type getSupplySetting returns, so a
     * read-modify-write round trip needs no conversion.
     */
    fun setSupplySetting(setting: SupplySetting): Flowable<ResponseData<Any>> = HttpUtils.retrofit("http://203.0.113.10:8008").create(UserAPi::class.java).setSupplySetting(setting).compose(RxHelper.ioMainThread())

    /**
     * Exposed as getSummaryTotal but calls UserAPi.getSummaryHead.
     */
    fun getSummaryTotal(): Flowable<ResponseData<SummaryTotal>> = HttpUtils.retrofit("http://203.0.113.10:8008").create(UserAPi::class.java).getSummaryHead().compose(RxHelper.ioMainThread())

    fun getSupplyData(): Flowable<ResponseData<SupplyIndexData>> = HttpUtils.retrofit("http://203.0.113.10:8008").create(UserAPi::class.java).getSupplyData().compose(RxHelper.ioMainThread())

    fun uploadImgs(imgs: List<File>): Flowable<ResponseData<List<String>>> {
        val builder = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
        // Each file becomes its own part under the same field name "files", carrying its file name
        // and typed multipart/form-data; three files give three parts named files.
        for (img in imgs) {
            val body = RequestBody.create(MediaType.parse("multipart/form-data"), img)
            builder.addFormDataPart("files", img.name, body)
        }
        // Only the parts are passed on, not the built body; OkHttp's build() throws
        // IllegalStateException when imgs is empty, since a multipart body needs at least one
        // part.
        val parts = builder.build().parts()
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(UserAPi::class.java).uploadImgs(parts).compose(RxHelper.ioMainThread())
    }

    fun requestBusiness(
            account: String,
            memProvinceText:String?,
            memCityText: String?,
            memAreaText: String?,
            address:String?,
            latitude: String?,
            longitude: String?,
            shopFront: String?,
            contactFront: String?,
            contactBack: String?,
            businessLicense: String?,
            contactMobile: String?,
            contactName: String?,
            storeName: String?,
            mainCategory: List<GoodsCategory>
    ): Flowable<ResponseData<Any>> {
        // This uses fastjson's JSONObject rather than org.json, so null arguments are stored as
        // entries instead of removing the key.
        val json = com.alibaba.fastjson.JSONObject()
        // The account parameter is sent under the key zmdMobile, not under its own name.
        json["zmdMobile"] = account
        json["memProvinceText"]  = memProvinceText
        json["memCityText"]  = memCityText
        json["memAreaText"]  = memAreaText
        json["address"]  = address
        json["latitude"]  = latitude
        json["longitude"]  = longitude
        json["shopFront"]  = shopFront
        json["contactFront"]  = contactFront
        json["contactBack"]  = contactBack
        json["businessLicense"]  = businessLicense
        json["contactMobile"]  = contactMobile
        json["contactName"]  = contactName
        json["storeName"]  = storeName
        // The category list is serialized to a JSON string and parsed back, so it is nested as a
        // JSON array rather than a quoted string; an empty list gives [].
        json["mainCategory"]  = JSONArray.parseArray(JSON.toJSONString(mainCategory))
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(UserAPi::class.java).requestBusiness(body).compose(RxHelper.ioMainThread())
    }

    fun getConfig(): Flowable<ResponseData<Config>> = HttpUtils.retrofit("http://203.0.113.10:8008").create(UserAPi::class.java).getConfig().compose(RxHelper.ioMainThread())

    fun setDeviceNo(deviceNo: String): Flowable<ResponseData<Any>> {
        val json = JSONObject()
        // Sends the single field deviceNo as a UTF-8 JSON body, built the same way as in
        // getAddressList.
        json.put("deviceNo", deviceNo)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit("http://203.0.113.10:8008").create(UserAPi::class.java).setDeviceNo(body).compose(RxHelper.ioMainThread())
    }
}
