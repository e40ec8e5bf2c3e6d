/*
 * Nullable string fields for the number, name, price and publish date of one entry.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class BuyItem {
    var number:String?=null
    var name:String?=null
    var price:String?=null
    var publishDate:String?=null
}
