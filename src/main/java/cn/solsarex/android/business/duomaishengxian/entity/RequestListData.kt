/*
 * Bundles OrderItem entries with totals and an unread count kept as nullable strings; the list
 * starts empty rather than null.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class RequestListData {
    var list = ArrayList<OrderItem>()

    var totalToBeDelivered: String? = null
    var totalToBePaid: String? = null
    var totalDemand: String? = null
    var totalDeal: String? = null
    var unreadCount: String? = null
    var totalToBeDeal: String? = null
}
