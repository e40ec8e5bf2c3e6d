/*
 * Pairs a money amount with SupplyData entries; the list starts empty, not null.
 */
package cn.solsarex.android.business.duomaishengxian.entity

import java.util.ArrayList

class SupplyIndexData {
    var money: String? = null// 金额
    var dataList = ArrayList<SupplyData>()
}
