/*
 * Mutable holder for nullable QR code, title and content strings.
 */
package cn.solsarex.android.business.duomaishengxian.event

class OrderReceiceData {
    var qrCode: String? = null
    var title: String? = null
    var content: String? = null
}
