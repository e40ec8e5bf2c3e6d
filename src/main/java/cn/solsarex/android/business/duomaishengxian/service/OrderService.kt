/*
 * Wraps order, comment, refund and price-discussion endpoints of OrderApi in functions that each
 * return a Flowable of ResponseData. Functions that take filters or payloads build an org.json
 * JSONObject, serialize it into a UTF-8 JSON RequestBody and pass it to the matching OrderApi
 * method; the rest pass ids straight through. Every function calls HttpUtils.retrofit with the
 * same base URL string, creates an OrderApi from it and applies RxHelper.ioMainThread() before
 * returning. The object keeps no fields, so the functions share no state and can be called in any
 * order.
 */
package cn.solsarex.android.business.duomaishengxian.service

import android.text.TextUtils

import cn.solsarex.android.business.duomaishengxian.api.OrderApi
import cn.solsarex.android.business.duomaishengxian.entity.BuyerInfo
import cn.solsarex.android.business.duomaishengxian.entity.CommentItem
import cn.solsarex.android.business.duomaishengxian.entity.DiscussListData
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem
import cn.solsarex.android.business.duomaishengxian.entity.OrderLog
import cn.solsarex.android.business.duomaishengxian.entity.OrderTab
import cn.solsarex.android.business.duomaishengxian.entity.OrderTotal
import cn.solsarex.android.business.duomaishengxian.entity.RefundDetail
import cn.solsarex.android.business.duomaishengxian.entity.RequestListData
import cn.solsarex.android.business.duomaishengxian.entity.ResponseData
import cn.solsarex.android.business.duomaishengxian.entity.SendInfo
import cn.solsarex.android.business.duomaishengxian.entity.ShopInfo
import cn.solsarex.android.business.duomaishengxian.entity.TakedOrderDataList
import cn.solsarex.android.business.duomaishengxian.event.ListData
import cn.solsarex.android.business.duomaishengxian.event.OrderReceiceData
import cn.solsarex.android.business.duomaishengxian.util.HttpUtils
import cn.solsarex.android.common.http.flowable.RxHelper

import io.reactivex.Flowable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * Stateless singleton; the base URL string is repeated inside every function, so pointing at
 * another server means editing each call site.
 */
object OrderService {

    /**
     * Takes no parameters and passes nothing to the endpoint, returning the tab list as delivered.
     */
    fun orderTab(): Flowable<ResponseData<List<OrderTab>>> {
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        return orderApi.orderTab().compose(RxHelper.ioMainThread())
    }

    fun orderList(pageNo: Int, pageSize: Int, status: String): Flowable<ResponseData<List<OrderItem>>> {
        // All three keys are always sent; status goes out as a JSON string, while pageNo and
        // pageSize go out as JSON numbers.
        val json = JSONObject()
        json.put("status", status)
        json.put("pageNo", pageNo)
        json.put("pageSize", pageSize)
        // The charset in the media type makes the JSON text encode as UTF-8, which is the same
        // media type used by every body built here.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        // Every function ends with this same compose step, so threading behaviour is decided in
        // one place inside RxHelper.
        return orderApi.orderList(body).compose(RxHelper.ioMainThread())
    }

    fun orderDetail(id: String): Flowable<ResponseData<OrderItem>> {
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        return orderApi.orderDetail(id).compose(RxHelper.ioMainThread())
    }

    fun orderLog(id: String): Flowable<ResponseData<List<OrderLog>>> {
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        return orderApi.getOrderLog(id).compose(RxHelper.ioMainThread())
    }

    fun cancelOrder(id: String): Flowable<ResponseData<Any>> {
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        return orderApi.cancelOrder(id).compose(RxHelper.ioMainThread())
    }

    fun deleteOrder(id: String): Flowable<ResponseData<Any>> {
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        return orderApi.deleteOrder(id).compose(RxHelper.ioMainThread())
    }

    fun sendOrder(orderIds: List<String>): Flowable<ResponseData<SendInfo>> {
        // JSONArray copies the list into a JSON array, e.g. ["a","b"] gives
        // {"orderIds":["a","b"]}; an empty list still sends the key with an empty array.
        val jsonArray = JSONArray(orderIds)
        val json = JSONObject()
        json.put("orderIds", jsonArray)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        return orderApi.sendOrder(body).compose(RxHelper.ioMainThread())
    }

    fun orderTotal(): Flowable<ResponseData<OrderTotal>> {
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        return orderApi.orderTotal().compose(RxHelper.ioMainThread())
    }

    fun demandOrderList(pageNo: Int, pageSize: Int, goodList: List<String>, cityList: List<String>, endDate: String?): Flowable<ResponseData<RequestListData>> {
        // Builds the body conditionally. For example, pageNo 1, pageSize 10, goodList ["x"], an
        // empty cityList and a null endDate produce
        // {"pageNo":1,"pageSize":10,"count":true,"goodsArray":["x"]}.
        val json = JSONObject()
        json.put("pageNo", pageNo)
        json.put("pageSize", pageSize)
        // count is always true here and is not a parameter.
        json.put("count", true)
        // TextUtils.isEmpty is true for both null and "", so either value leaves bestTimeEnd out
        // of the body.
        if (!TextUtils.isEmpty(endDate)) {
            json.put("bestTimeEnd", endDate)
        }
        // Empty lists are left out entirely rather than sent as empty arrays.
        if (goodList.isNotEmpty()) {
            json.put("goodsArray", JSONArray(goodList))
        }
        if (cityList.isNotEmpty()) {
            json.put("areaArray", JSONArray(cityList))
        }
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        return orderApi.demandOrderList(body).compose(RxHelper.ioMainThread())
    }

    fun acceptOrder(orderId: String?, addressId: String?, goodsPrice: String?, goodsQty: String?): Flowable<ResponseData<Any>> {
        val json = JSONObject()
        // On Android, JSONObject.put with a null value removes the key, so any of these four
        // arguments that is null is simply absent from the body.
        json.put("orderId", orderId)
        json.put("addressId", addressId)
        json.put("goodsPrice", goodsPrice)
        json.put("goodsQty", goodsQty)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        return orderApi.acceptOrder(body).compose(RxHelper.ioMainThread())
    }

    fun pubComment(orderId: String, buyerId: String, satisfactionLevel: Float, content: String?): Flowable<ResponseData<Any>> {
        val json = JSONObject()
        json.put("orderId", orderId)
        json.put("buyerId", buyerId)
        json.put("satisfactionLevel", satisfactionLevel)
        // The let block runs only when content is non-null, so a comment without text carries just
        // orderId, buyerId and satisfactionLevel.
        content?.let { json.put("content", it) }
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        return orderApi.pubComment(body).compose(RxHelper.ioMainThread())
    }

    fun getUserCommentList(pageNo: Int, pageSize: Int, userId: String, level: Int): Flowable<ResponseData<ListData<CommentItem>>> {
        val json = JSONObject()
        json.put("pageNo", pageNo)
        json.put("pageSize", pageSize)
        // An empty or null userId drops the key.
        if (!TextUtils.isEmpty(userId)) {
            json.put("userId", userId)
        }
        // A level of 0 means the key is not sent, so 0 works as "no level filter". Any other
        // value, negative included, is sent as is.
        if (level != 0) {
            json.put("level", level)
        }
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        return orderApi.getUserCommentList(body).compose(RxHelper.ioMainThread())
    }

    fun getBuyerScore(userId: String): Flowable<ResponseData<BuyerInfo>> {
        val json = JSONObject()
        json.put("userId", userId)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        return orderApi.getUserScore(body).compose(RxHelper.ioMainThread())
    }

    fun getShopScore(): Flowable<ResponseData<ShopInfo>> {
        val json = JSONObject()
        // The body always carries shopId as an empty string, and the function takes no shop
        // parameter.
        json.put("shopId", "")
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        return orderApi.getShopScore(body).compose(RxHelper.ioMainThread())
    }

    fun getShopCommentList(pageNo: Int, pageSize: Int, shopId: String, level: Int): Flowable<ResponseData<ListData<CommentItem>>> {
        val json = JSONObject()
        json.put("pageNo", pageNo)
        json.put("pageSize", pageSize)
        if (!TextUtils.isEmpty(shopId)) {
            json.put("shopId", shopId)
        }
        if (level != 0) {
            json.put("level", level)
        }
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        return orderApi.getShopCommentList(body).compose(RxHelper.ioMainThread())
    }

    fun getRefundDetail(orderId: String): Flowable<ResponseData<RefundDetail>> {
        val json = JSONObject()
        // loginType is hard-coded and not exposed to callers.
        json.put("loginType", "0")
        json.put("orderId", orderId)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        // orderId travels twice, once inside the JSON body and once as a separate argument to the
        // API method.
        return orderApi.getRefundDetail(body, orderId).compose(RxHelper.ioMainThread())
    }

    fun confirmRefund(orderId: String): Flowable<ResponseData<Any>> {
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        // Sends only the order id and no body.
        return orderApi.confirmRefund(orderId).compose(RxHelper.ioMainThread())
    }

    fun searchOrder(pageNo: Int, pageSize: Int, keyword: String): Flowable<ResponseData<List<OrderItem>>> {
        // Unlike orderList, this body carries keyword and no status key. keyword is always added,
        // even when empty.
        val json = JSONObject()
        json.put("pageNo", pageNo)
        json.put("pageSize", pageSize)
        json.put("keyword", keyword)

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        // Reuses the orderList endpoint and return type, so search results have the same shape as
        // ordinary order-list pages.
        return orderApi.orderList(body).compose(RxHelper.ioMainThread())
    }

    fun getReceiveCode(orderTakingId: String): Flowable<ResponseData<OrderReceiceData>> {
        val json = JSONObject()
        // The only field is orderTakingId, and it is sent even if empty.
        json.put("orderTakingId", orderTakingId)

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        return orderApi.getReceiveCode(body).compose(RxHelper.ioMainThread())
    }

    fun getTakingOrderDetail(orderId: String): Flowable<ResponseData<OrderItem>> {
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        // Goes through a separate OrderApi method from orderDetail, although both yield a
        // ResponseData of OrderItem.
        return orderApi.getTakingOrderDetail(orderId).compose(RxHelper.ioMainThread())
    }

    fun loadPlatformOrderList(pageNo: Int, pageSize: Int, orderTimeStart: String?, orderTimeEnd: String?): Flowable<ResponseData<ListData<OrderItem>>> {
        val json = JSONObject()
        json.put("pageNo", pageNo)
        json.put("pageSize", pageSize)

        // The let blocks skip null bounds only; an empty string passes the null check and is still
        // sent. This differs from the TextUtils.isEmpty checks used elsewhere.
        orderTimeStart?.let{ json.put("orderTimeStart", orderTimeStart)}
        orderTimeEnd?.let{ json.put("orderTimeEnd", orderTimeEnd)}

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        return orderApi.loadPlatformOrderList(body).compose(RxHelper.ioMainThread())
    }

    fun loadTakedOrderList(pageNo: Int, pageSize: Int, tradeStatus: Int): Flowable<ResponseData<TakedOrderDataList<OrderItem>>> {
        val json = JSONObject()
        json.put("pageNo", pageNo)
        json.put("pageSize", pageSize)

        // A tradeStatus of 0 omits the key, so the server receives no status filter in that case.
        if (tradeStatus != 0)
            json.put("tradeStatus", tradeStatus)

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        return orderApi.loadTakedOrderList(body).compose(RxHelper.ioMainThread())
    }

    /**
     初始化议价申请费用
     */
    fun getDiscussFee(orderId: String, goodsPrice: String): Flowable<ResponseData<OrderItem>>  {
        // goodsPrice is sent as the caller's string without parsing or validation.
        val json = JSONObject()
        json.put("orderId", orderId)
        json.put("goodsPrice", goodsPrice)

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        return orderApi.getDiscussFee(body).compose(RxHelper.ioMainThread())

    }
    /**
     添加议价申请
     */
    fun addDiscuss(orderId: String, goodsPrice: String, addressId:String?): Flowable<ResponseData<Any>> {
        val json = JSONObject()
        // A null addressId is dropped from the body by JSONObject.put, so orderId and goodsPrice
        // alone are sent.
        json.put("orderId", orderId)
        json.put("goodsPrice", goodsPrice)
        json.put("addressId", addressId)

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        return orderApi.addDiscuss(body).compose(RxHelper.ioMainThread())
    }

    /**
    更改议价申请
     */
    fun modifyDiscuss(orderDiscussId: String, goodsPrice: String, addressId:String?): Flowable<ResponseData<Any>> {
        val json = JSONObject()
        // Targets an existing discussion by orderDiscussId instead of orderId. Otherwise it sends
        // the same fields as addDiscuss, with the same null handling for addressId.
        json.put("orderDiscussId", orderDiscussId)
        json.put("goodsPrice", goodsPrice)
        json.put("addressId", addressId)

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        return orderApi.modifyDiscuss(body).compose(RxHelper.ioMainThread())
    }

    fun getDiscussOrderList( pageNo: Int, pageSize: Int): Flowable<ResponseData<DiscussListData>> {
        // The body holds paging fields only, with no status or filter keys.
        val json = JSONObject()
        json.put("pageNo", pageNo)
        json.put("pageSize", pageSize)

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        return orderApi.getDiscussOrderList(body).compose(RxHelper.ioMainThread())
    }

    /**
    取消议价
     */
    fun cancelDiscuss(orderDiscussId: String): Flowable<ResponseData<Any>> {
        val json = JSONObject()
        // The body holds nothing but the discussion id.
        json.put("orderDiscussId", orderDiscussId)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        return orderApi.cancelDiscuss(body).compose(RxHelper.ioMainThread())
    }

    /**
    失效议价
     */
    fun invalidDiscuss(): Flowable<ResponseData<Any>> {
        // Takes no arguments and sends no body, so the call acts on whatever the endpoint resolves
        // server-side.
        val orderApi = HttpUtils.retrofit("http://203.0.113.10:8008").create(OrderApi::class.java)
        return orderApi.invalidDiscuss().compose(RxHelper.ioMainThread())
    }
}
