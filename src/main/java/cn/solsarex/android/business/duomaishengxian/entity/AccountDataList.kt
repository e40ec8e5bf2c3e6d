/*
 * Holds a list of account entries and a total money value, both nullable until filled.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class AccountDataList {
    var list: List<AccountItem>? = null
    var totalMoney: String? = null
}
