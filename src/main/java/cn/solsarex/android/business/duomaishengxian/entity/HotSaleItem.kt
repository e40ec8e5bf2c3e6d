package cn.solsarex.android.business.duomaishengxian.entity

/**
 * Field names, including the capitalised ones, must match the JSON keys exactly for Gson to fill
 * them.
 */
class HotSaleItem {

    /**
     * goodsid : 123
     * goodsName : 苹果
     * goodsQs : 加纳
     * indexSectionList : [["1.00", "1.00", "1.00", "1.00","1.00"], ["1.00", "1.00", "1.00", "1.00","1.00"], ["1.00", "1.00", "1.00", "1.00","1.00"], ["1.00", "1.00", "1.00", "1.00","1.00"]]
     * indexTdap : ["1.00", "1.00", "1.00", "1.00"]
     * days : ["1日 星期二", "2日 星期三", "3日 星期四", "4日 星期五","5日 星期六"]
     * todayIndexTdnp : 4.5
     * todayIndexMarket : 4.-2
     * TheLowestPriceInThreeDays : 4
     * todayIndexTdap : 4.1
     * todayIndexTdlp : 4.4
     * TheHighestPriceInThreeDays : 5
     * todayIndexTdhp : 5
     * todayHeatindex : 20
     */

    var goodsid: String? = null
    var goodsName: String? = null
    var goodsQs: String? = null
    var TheHighestPriceInThreeDays: String? = null
    var TheLowestPriceInThreeDays: String? = null
    var todayIndexTdap: String? = null
    var todayIndexTdnp: String? = null
    var todayIndexTdhp: String? = null
    var todayHeatindex: String? = null
    var todayIndexMarket: String? = null
    var todayIndexTdlp: String? = null
    /**
     * A list of rows, each with one string per entry in days; the sample has five values per row
     * to match five days.
     */
    var indexSectionList: List<List<String>>?=null
    /**
     * Holds one value per row of indexSectionList, as in the four-row sample.
     */
    var indexTdap: List<String>?=null
    var days: List<String>?=null

}
