/*
 * Holds one id with its date, both nullable strings that start null.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class VerifyItem {
    var id: String? = null// ID
    var date: String? = null// 年月日
}
