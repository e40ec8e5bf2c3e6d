/*
 * One unsettled bill entry, with its time, description and amount, all kept as strings.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class NotSettledItem {


    /**
     * billTime : 03月31日
     * billDescribe : 木瓜
     * billMoney : 1050.0
     */

    var billTime: String? = null
    var billDescribe: String? = null
    var billMoney: String? = null
}
