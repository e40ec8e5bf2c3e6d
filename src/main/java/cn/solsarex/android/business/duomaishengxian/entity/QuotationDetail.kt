/*
 * Holds a goods item's daily quotation figures as nullable strings, plus a list of days and a list
 * of string lists.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class QuotationDetail {
    var todayHeatindex: String? = null
    var todayIndexTdapc: String? = null
    var todayIndexTdap: String? = null
    var todayIndexMarket: String? = null
    var todayIndexTdlp: String? = null
    var todayIndexTdhp: String? = null
    var todayIndexsupplier: String? = null
    var goodsName: String? = null
    var todayIndexTdnp: String? = null
    var todayIndexTdd: String? = null
    var todayIndexTdnot: String? = null
    var goodsQs: String? = null
    var days: List<String>? = null
    /**
     * Nested lists; nothing here ties their size to the days list.
     */
    var indexSection: List<List<String>>? = null
}
