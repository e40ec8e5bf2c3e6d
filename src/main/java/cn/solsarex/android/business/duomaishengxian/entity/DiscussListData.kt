/*
 * Holds a count string and an order list that starts empty rather than null.
 */
package cn.solsarex.android.business.duomaishengxian.entity

import java.util.ArrayList

class DiscussListData {
    var totalVaildDiscuss:String?=null
    var list:ArrayList<OrderItem> = arrayListOf()
}
