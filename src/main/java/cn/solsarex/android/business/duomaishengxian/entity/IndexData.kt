/*
 * Dashboard counters, each an Int starting at 0. Besides the six totals in the sample, it carries
 * an unread count. A count absent from the input keeps its default of 0.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class IndexData {

    /**
     * totalMark : 2
     * totalDemand : 0
     * totalToBeDelivered : 1
     * totalToBePaid : 1
     * totalOrder : 1
     * totalDiscussing : 0
     */
    var unreadCount: Int = 0
    var totalMark: Int = 0
    var totalDemand: Int = 0
    var totalToBeDelivered: Int = 0
    var totalToBePaid: Int = 0
    var totalOrder: Int = 0
    var totalDiscussing: Int = 0

}
