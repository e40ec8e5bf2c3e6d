/*
 * Serializable user record; Gson fills several properties from JSON keys that differ from their
 * names.
 */
package cn.solsarex.android.business.duomaishengxian.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserInfo : Serializable {

    @SerializedName("zmdName")
    var username: String? = null

    @SerializedName("zmdHeadpic")
    var avatarUrl: String? = null

    @SerializedName("zmdMobile")
    var mobile: String? = null

    @SerializedName("zmdUserId")
    var userId: String? = null

    /**
     * The X-Auth-Token key, not a legal identifier, fills loginToken.
     */
    @SerializedName("X-Auth-Token")
    var loginToken: String? = null

    var shopName: String? = null
    var supplierNo: String? = null

    // 状态
    var status: String? = null
}
