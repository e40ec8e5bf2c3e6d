/*
 * Pairs an integer id with a title string.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class ItemChoice {

    /**
     * id : 101
     * title : 102
     */

    var id: Int = 0
    var title: String? = null
}
