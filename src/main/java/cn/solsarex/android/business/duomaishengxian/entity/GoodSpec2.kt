/*
 * Offers the option lists for weight, fruit width, packing and brand.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class GoodSpec2 {

    var weight:List<String>?=null
    var fruitWidth:List<String>?=null

    var packing:List<String>?=null

    var brand:List<String>?=null
}
