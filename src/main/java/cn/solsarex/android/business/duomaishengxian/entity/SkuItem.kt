/*
 * Plain mutable holder; every field is a nullable string that starts as null.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class SkuItem {
    var id: String? = null
    var title: String? = null
    var sku: String? = null// 规则名
    var skuText: String? = null// 规则值
}
