package cn.solsarex.android.business.duomaishengxian.entity

import java.util.ArrayList

/**
 * Paged order list with per-status counts; counts default to zero and list starts empty.
 */
class TakedOrderDataList<T> {

    var totalToBePaid: Int = 0// 待付款 订单数量
    var totalToBeDelivered: Int = 0// 待发货 订单数量
    var totalToBeArrived: Int = 0// 待自提 订单数量
    var totalOrderTaking: Int = 0// 接受接单 订单数量
    var list:ArrayList<T> =ArrayList() //  列表

}
