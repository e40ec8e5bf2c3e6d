/*
 * Serializable goods record whose JSON keys Gson maps onto nullable string fields, including two
 * renamed keys.
 */
package cn.solsarex.android.business.duomaishengxian.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GoodItem : Serializable {

    /**
     * id : 39171
     * name : 苹果
     * title : 狒狒
     * goodsId : 654
     */

    var id: String? = null
    /**
     * Gson fills this from a "name" key, or else from a "spu" or "goodsName" key.
     */
    @SerializedName(value = "name", alternate = arrayOf("spu", "goodsName"))
    var name: String? = null
    var title: String? = null
    var goodsId: String? = null
    var goodsQs: String? = null
    var categoryId: String? = null
    /**
     * Filled from the JSON key "zmdCategoryNamename", not "categoryName".
     */
    @SerializedName("zmdCategoryNamename")
    var categoryName: String? = null
}
