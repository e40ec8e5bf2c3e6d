/*
 * Holds an ordered item's picture, price, name, summary, quantity and attributes; every field may
 * be null.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class OrderStandardInfo {
    var goodsPic: String? = null
    var goodsPrice: String? = null
    var fullGoodsName: String? = null
    var summary: String? = null
    var goodsQty: String? = null
    var attrs: List<StandardItem.Customer>? = null
}
