/*
 * One service message's sender image, time, title, content, ids, type and read flag, each a
 * nullable string.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class ServiceMsgItem {
    var senderImage: String? = null
    var createTime: String? = null
    var content: String? = null
    var title: String? = null
    var id: String? = null
    var type: String? = null
    var read: String? = null
    var targetId: String? = null
}
