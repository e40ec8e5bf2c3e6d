/*
 * Holds one chosen value for each of GoodSpec2's four list attributes.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class GoodSpecItem {
    var weight:String?=null
    var fruitWidth:String?=null
    var packing:String?=null
    var brand:String?=null

}
