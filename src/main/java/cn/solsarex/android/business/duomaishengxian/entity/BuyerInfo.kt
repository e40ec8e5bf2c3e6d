/*
 * Nullable string fields for a buyer record; with Gson, ZmdHeadpic is matched only by that exact
 * key, capital Z included.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class BuyerInfo {
    var zmdName:String?=null
    var ZmdHeadpic:String?=null
    var satisfactionLevel:String?=null
    var days:String?=null
    var orderQty:String?=null
    var zmdUserNo:String?=null
}
