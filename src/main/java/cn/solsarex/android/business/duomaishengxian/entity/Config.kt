/*
 * Configuration values: url, email and serviceTel stay nullable, while buyPriceBit is non-null and
 * starts empty.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class Config {
    var url: String? = null
    var email: String? = null
    var serviceTel: String? = null
    var buyPriceBit:String=""
}
