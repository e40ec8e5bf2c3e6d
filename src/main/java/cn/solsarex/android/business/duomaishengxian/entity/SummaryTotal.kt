package cn.solsarex.android.business.duomaishengxian.entity

/**
 * Totals kept as strings even where the field comment says number.
 */
class SummaryTotal {
    var orderQty: String? = null // 	number	Y 	订单量
    var money: String? = null // 	string	Y 	销售额
    var goodsQty: String? = null // 	number	Y 	商品数量
}
