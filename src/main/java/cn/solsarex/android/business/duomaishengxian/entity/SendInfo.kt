/*
 * Holds consignor latitude and longitude as strings, with a title and content.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class SendInfo {
    var consignorLatitude: String? = null
    var consignorLongitude: String? = null
    var content: String? = null
    var title: String? = null
}
