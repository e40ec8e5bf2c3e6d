/*
 * Image path and target url for an advertisement entry, both nullable.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class AdItem {
    var imagePath:String?=null
    var url:String?=null
}
