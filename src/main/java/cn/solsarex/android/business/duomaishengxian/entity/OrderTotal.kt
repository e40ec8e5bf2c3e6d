/*
 * Holds three totals (demand, deal and to be dealt) as nullable strings.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class OrderTotal {
    var totalDemand: String? = null
    var totalDeal: String? = null
    var totalToBeDeal: String? = null
}
