/*
 * Links a goods id to a spec string and an spu string.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class GoodSpec {

    var goodsid:String?=null

    var spec:String?=null
    var spu:String?=null

}
