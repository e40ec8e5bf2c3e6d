/*
 * Holds a tab's name and status text, with a count that starts at zero.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class OrderTab {
    var name: String? = null
    var status: String? = null
    var count = 0
}
