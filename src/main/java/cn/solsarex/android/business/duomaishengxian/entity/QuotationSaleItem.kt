/*
 * Describes one sale record: amount, pay time, area, buyer and seller names, price, goods name and
 * goodsQs, all nullable strings.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class QuotationSaleItem {
    var amountTrue: String? = null
    var payTime: String? = null
    var areaname: String? = null
    var orderBuyerName: String? = null
    var orderSellerName: String? = null
    var price: String? = null
    var goodsName: String? = null
    var goodsQs: String? = null
}
