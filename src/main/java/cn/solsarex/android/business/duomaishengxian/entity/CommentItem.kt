/*
 * Comment record whose satisfactionLevel is a Float that stays 5.0 when the response omits it; the
 * other fields are nullable strings.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class CommentItem {
    var zmdName:String?=null
    var zmdHeadPic:String?=null
    var content:String?=null
    var publishDate:String?=null
    var satisfactionLevel:Float=5.0f
    var zmdUserNo:String?=null
    var supplierNo:String?=null
}
