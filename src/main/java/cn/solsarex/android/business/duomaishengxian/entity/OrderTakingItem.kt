/*
 * Carries one order-taking record: consignor address parts, shop identity, order quantity, fees
 * and totals, taking time and ids, every value kept as nullable text.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class OrderTakingItem {
    var consignorAddress: String? = null
    var consignorAreaText: String? = null
    var consignorCityText: String? = null
    var consignorProvinceText: String? = null
    var logisticsFee: String? = null
    var shopId: String? = null
    var shopName: String? = null
    var shopOrderQty: String? = null
    var goodsTotalMoney: String? = null
    var orderTotalMoney: String? = null
    var orderTakingId: String? = null
    var takingTime: String? = null
    var orderId: String? = null
}
