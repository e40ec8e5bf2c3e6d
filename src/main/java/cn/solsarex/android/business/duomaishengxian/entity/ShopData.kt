/*
 * Holds shop income plus to-be-settled and settled money as nullable strings.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class ShopData {
    var shopIncome: String? = null
    var toBeSettledMoney: String? = null
    var settledMoney: String? = null
}
