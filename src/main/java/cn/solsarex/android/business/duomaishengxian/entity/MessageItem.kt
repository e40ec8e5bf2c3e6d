package cn.solsarex.android.business.duomaishengxian.entity

/**
 * The sample shows titleImage and url can be null, so callers must check them before loading or
 * opening.
 */
class MessageItem {

    /**
     * id : 74369b408a0511e793e000163e0c6da4
     * title : 110
     * titleImage : null
     * url : null
     * publishTime : 2017-02-28 11:53:19
     */

    var id: String? = null
    var title: String? = null
    var content: String? = null
    var titleImage: String? = null
    var url: String? = null
    var publishTime: String? = null
}
