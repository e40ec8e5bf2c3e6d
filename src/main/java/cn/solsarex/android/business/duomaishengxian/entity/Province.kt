/*
 * Holds a province id and name; Gson fills name from the areaname key.
 */
package cn.solsarex.android.business.duomaishengxian.entity

import com.google.gson.annotations.SerializedName

class Province {
    var id: String? = null

    @SerializedName("areaname")
    var name: String? = null
}
