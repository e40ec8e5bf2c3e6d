/*
 * Holds one name and address pair as nullable strings, initially null.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class WareHouse {
    var name: String? = null// 名称
    var address: String? = null//地址
}
