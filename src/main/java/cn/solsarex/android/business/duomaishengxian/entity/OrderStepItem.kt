/*
 * Pairs a time with a title; both stay null until set.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class OrderStepItem {
    var time: String? = null
    var title: String? = null
}
