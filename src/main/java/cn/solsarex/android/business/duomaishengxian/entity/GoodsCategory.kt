/*
 * Serializable category with a string id and a name, as in the sample.
 */
package cn.solsarex.android.business.duomaishengxian.entity

import java.io.Serializable

class GoodsCategory : Serializable {

    /**
     * categoryId : 188
     * name : 蔬菜
     */

    var categoryId: String? = null
    var name: String? = null
}
