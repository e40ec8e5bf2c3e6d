/*
 * Area id and name; with Gson the name property maps to the areaname key.
 */
package cn.solsarex.android.business.duomaishengxian.entity

import com.google.gson.annotations.SerializedName

class City {
    var id:String?=null
    @SerializedName(value = "areaname")
    var name:String?=null
}
