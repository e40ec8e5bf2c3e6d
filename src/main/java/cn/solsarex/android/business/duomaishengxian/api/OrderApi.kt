/*
 * Retrofit calls for orders, order taking, discussions, comments and after-sales refunds. The
 * calls come in three shapes: id-in-path lookups and actions, POSTs carrying a RequestBody the
 * caller builds, and POSTs with no parameters. Order lists come back in different wrappers (a bare
 * List, ListData, RequestListData or TakedOrderDataList), so each caller must unwrap the type its
 * call declares. Every call is a Flowable of ResponseData and sends nothing until subscribed.
 */
package cn.solsarex.android.business.duomaishengxian.api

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

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface OrderApi {
    /**
     * Returns a bare List, unlike loadPlatformOrderList and loadTakedOrderList, which wrap
     * OrderItem in ListData and TakedOrderDataList.
     */
    @POST("app/order/listByStatus")
    fun orderList(@Body data: RequestBody): Flowable<ResponseData<List<OrderItem>>>
    /**
     * A POST with no body or parameters.
     */
    @POST("app/order/tab")
    fun orderTab(): Flowable<ResponseData<List<OrderTab>>>
    /**
     * id replaces {id} in the path and is URL-encoded as one segment.
     */
    @POST("app/order/detail/{id}")
    fun orderDetail(@Path("id")id: String): Flowable<ResponseData<OrderItem>>
    /**
     * get order log record
     */
    @POST("app/order/taking/logs/{id}")
    fun getOrderLog(@Path("id")id: String): Flowable<ResponseData<List<OrderLog>>>
    /**
     * cancel order
     */
    @POST("app/order/cancelTaking/{id}")
    fun cancelOrder(@Path("id")id: String): Flowable<ResponseData<Any>>
    /**
     * Takes only the path id; the response payload is untyped.
     */
    @POST("app/order/del/{id}")
    fun deleteOrder(@Path("id")id: String): Flowable<ResponseData<Any>>
    /**
     * Unlike the other action calls, this one returns a typed SendInfo payload instead of Any.
     */
    @POST("app/order/deliverGoods")
    fun sendOrder(@Body request: RequestBody): Flowable<ResponseData<SendInfo>>
    /**
     * Returns the same ListData<CommentItem> shape as getShopCommentList; the two differ only in
     * endpoint and in what the caller puts in the body.
     */
    @POST("app/comment/getAllCommentOfBuyer")
    fun getUserCommentList(@Body request: RequestBody): Flowable<ResponseData<ListData<CommentItem>>>
    /**
     * get shop comment score
     */
    @POST("app/shop/score")
    fun getShopScore(@Body request: RequestBody): Flowable<ResponseData<ShopInfo>>
    /**
     * A POST with no body.
     */
    @POST("app/order/demandCount")
    fun orderTotal(): Flowable<ResponseData<OrderTotal>>
    /**
     * Returns BuyerInfo, while getShopScore returns ShopInfo, even though both take a RequestBody.
     */
    @POST("app/zmdUser/score")
    fun getUserScore(@Body request: RequestBody): Flowable<ResponseData<BuyerInfo>>
    @POST("app/comment/commentToBuyer")
    fun pubComment(@Body request: RequestBody): Flowable<ResponseData<Any>>
    @POST("app/comment/getShopComment")
    fun getShopCommentList(@Body request: RequestBody): Flowable<ResponseData<ListData<CommentItem>>>
    /**
     * The result type OrderReceiceData comes from the event package, not the entity package.
     */
    @POST("app/order/duomaiReceiveCode")
    fun getReceiveCode(@Body request: RequestBody): Flowable<ResponseData<OrderReceiceData>>
    /**
     * add discuss
     */
    @POST("app/discuss/add")
    fun addDiscuss(@Body request: RequestBody): Flowable<ResponseData<Any>>
    @POST("app/discuss/orders")
    fun getDiscussOrderList(@Body request: RequestBody): Flowable<ResponseData<DiscussListData>>
    /**
     * The result is read as an OrderItem, not as a separate fee type.
     */
    @POST("app/discuss/shopIncome")
    fun getDiscussFee(@Body request: RequestBody): Flowable<ResponseData<OrderItem>>
    /**
     * orderId fills {orderId} in the path; no body is sent.
     */
    @POST("app/order/demandDetailForShop/{orderId}")
    fun getTakingOrderDetail(@Path("orderId")orderId: String): Flowable<ResponseData<OrderItem>>
    @POST("app/order/acceptOrder")
    fun acceptOrder(@Body request: RequestBody): Flowable<ResponseData<Any>>
    @POST("app/discuss/withdraw")
    fun cancelDiscuss(@Body request: RequestBody): Flowable<ResponseData<Any>>
    @POST("app/discuss/update")
    fun modifyDiscuss(@Body request: RequestBody): Flowable<ResponseData<Any>>
    /**
     * Returns a RequestListData wrapper, unlike the other order lists.
     */
    @POST("app/order/demandList")
    fun demandOrderList(@Body request: RequestBody): Flowable<ResponseData<RequestListData>>
    /**
     * Sends no body or parameters, unlike cancelDiscuss and modifyDiscuss, which post a
     * RequestBody.
     */
    @POST("app/discuss/invalid")
    fun invalidDiscuss(): Flowable<ResponseData<Any>>
    @POST("app/order/platformList")
    fun loadPlatformOrderList(@Body request: RequestBody): Flowable<ResponseData<ListData<OrderItem>>>
    @POST("app/order/orderTakingListForShop")
    fun loadTakedOrderList(@Body request: RequestBody): Flowable<ResponseData<TakedOrderDataList<OrderItem>>>
    /**
     * Only the path segment is sent; the POST has no body.
     */
    @POST("app/order/dealAftermarket/{orderId}")
    fun confirmRefund(@Path("orderId")orderId: String): Flowable<ResponseData<Any>>
    /**
     * The only call here that combines both: id fills {id} in the path, and request is sent as the
     * body.
     */
    @POST("app/order/detailsOfOrderAftermarket/{id}")
    fun getRefundDetail(@Body request: RequestBody, @Path("id")id: String): Flowable<ResponseData<RefundDetail>>
}
