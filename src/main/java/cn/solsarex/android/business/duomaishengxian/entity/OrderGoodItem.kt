/*
 * Serializable order line with title, standard, sku, a Double unit price and an Int quantity.
 */
package cn.solsarex.android.business.duomaishengxian.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OrderGoodItem : Serializable {


    /**
     * goodsPrice : 4000
     * goodsQty : 5
     */


    var title: String? = null
    var standardId: String? = null
    var skuId: String? = null
    var goodsPrice: Double = 0.0
    /**
     * The JSON key "goodsQty" fills goodsNumber, so a sample value of 5 gives goodsNumber = 5.
     */
    @SerializedName("goodsQty")
    var goodsNumber: Int = 0

    var skuText: String? = null
}
