/*
 * Serializable area record; with Gson the name property is read from the areaname key, and the
 * parent id and name are kept alongside it.
 */
package cn.solsarex.android.business.duomaishengxian.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AddressItem : Serializable {
    var id:String?=null
    @SerializedName(value = "areaname")
    var name:String?=null
    var parentid:String?=null
    var parentName:String?=null
}
