package cn.solsarex.android.business.duomaishengxian.entity

/**
 * Photos appear both as one string and as a list, kept as separate fields
 * with no link between them.
 */
class StandardItem {
    var id: String?=null
    var title: String?=null
    var photos: String?=null
    var photoList: List<String>? = null
    var attrs: List<Customer>? = null
    var lossRate: String?=null
    var flowRate: String?=null
    var summary: String?=null

    class Customer {
        var title: String?=null
        var value: String ?= null
    }
}
