/*
 * Holds a refund's status with its text and two descriptions, the goods name, price and quantity,
 * refund money, reason, description, creation time and photo strings.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class RefundDetail {
    var status: String? = null
    var statusText: String? = null
    var statusDetail: String? = null
    var statusDescribeOne: String? = null
    var statusDescribeTwo: String? = null
    var fullGoodsName: String? = null
    var goodsPrice: String? = null
    var goodsQty: String? = null
    var refundMoney: String? = null
    var reason: String? = null
    var description: String? = null
    var createTime: String? = null
    var photos: List<String>? = null
}
