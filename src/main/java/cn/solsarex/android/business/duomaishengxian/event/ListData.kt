/*
 * Holds one page of list results with total, next-page flag and money string.
 */
package cn.solsarex.android.business.duomaishengxian.event

import java.util.ArrayList

class ListData<T> {
    var list = ArrayList<T>()
    var total = 0
    var hasNextPage = false
    var toBeSettledMoney: String? = null
}
