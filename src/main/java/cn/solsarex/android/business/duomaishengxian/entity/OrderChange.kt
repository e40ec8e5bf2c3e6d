/*
 * Carries only an order id, kept as a nullable string.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class OrderChange {


    /*
    * {
"id": 16286902, //order.id
}
    * */
    var id: String? = null

}
