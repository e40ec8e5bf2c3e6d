/*
 * Holds one id and name pair; both are nullable and start as null.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class StaffItem {
    var id: String? = null
    var name: String? =null
}
