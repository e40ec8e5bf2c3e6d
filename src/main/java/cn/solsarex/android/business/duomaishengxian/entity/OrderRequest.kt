/*
 * Serializable holder for bestTime, remark, addressId and two lists, orderitems and orderAreas.
 */
package cn.solsarex.android.business.duomaishengxian.entity

import java.io.Serializable

class OrderRequest : Serializable{
    var bestTime: String? = null
    var remark: String? = null
    var addressId:String? = null
    var orderitems: List<OrderGoodItem>? = null
    var orderAreas: List<DeliveryAddressItem>? = null
}
