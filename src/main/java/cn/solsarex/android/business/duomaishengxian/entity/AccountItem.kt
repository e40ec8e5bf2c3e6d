/*
 * Nullable string fields for one account entry, including amounts and times kept as strings. It
 * implements Serializable, and every field is a String, so the whole object can go through Java
 * serialization.
 */
package cn.solsarex.android.business.duomaishengxian.entity

import java.io.Serializable

class AccountItem : Serializable {
    var id: String? = null
    var orderNumber: String? = null
    var refundMoney: String? = null
    var zmdUserNo: String? = null
    var goodsPrice: String? = null
    var goodsQty: String? = null
    var fullGoodsName: String? = null
    var orderPayTime: String? = null
    var orderSettleTime: String? = null
    var goodsTotalMoney: String? = null
    var serviceFee: String? = null
    var orderSettleMoney: String? = null
    var userHeadpic: String? = null
    var statusText: String? = null
}
