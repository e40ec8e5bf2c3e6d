/*
 * Holds one log entry: a description and its occurrence time, both text.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class OrderLog {
    var description: String? = null
    var occurrenceTime: String? = null
}
