/*
 * Price quotation for one item, with every price kept as a nullable string, in the form the sample
 * shows (for example "5.43"). It holds the last price, today's min, max and average, three-day
 * min, max and average, and yesterday's average. A priceList of timed points feeds the per-point
 * averages, and currentStandard links a StandardItem.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class GoodQuotationItem {


    /**
     * title : 柑橘
     * skuText : 云南冰糖橙 104
     * lastPrice : 5
     * todayMinPrice : 1
     * todayMaxPrice : 1
     * todayAvgPrice : 1
     * priceList : [{"timeText":"昨天16:00","dateText":"3月09日","avgPrice":"5"},{"timeText":"今天10:00","dateText":"3月10日","avgPrice":"1"}]
     * lastTreeDayMinPrice : 1
     * lastTreeDayMaxPrice : 5.43
     * lastTreeDayAvgPrice : 2.86
     */

    var title: String? = null
    var skuText: String? = null
    var lastPrice: String? = null
    var todayMinPrice: String? = null
    var todayMaxPrice: String? = null
    var todayAvgPrice: String? = null
    var lastTreeDayMinPrice: String? = null
    var lastTreeDayMaxPrice: String? = null
    var lastTreeDayAvgPrice: String? = null
    var skuId: String? = null
    var yesterdayAvgPrice:String?=null
    var hotNum:String?=null
  /**
   * Each entry pairs time and date labels with that point's average price.
   */
  var  priceList:List<QuotationItem>? = null

    /**
     * One point in priceList: time text, date text and average price, all strings.
     */
    class QuotationItem {
        /**
         * timeText : 昨天16:00
         * dateText : 3月09日
         * avgPrice : 5
         */

        var timeText: String? = null
        var dateText: String? = null
        var avgPrice: String? = null
    }

    var currentStandard: StandardItem? = null
}
