/*
 * Generic name and value pair, both nullable strings defaulting to null.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class SupplyData {
    var name: String? = null// 名称
    var value: String? = null// 值
}
