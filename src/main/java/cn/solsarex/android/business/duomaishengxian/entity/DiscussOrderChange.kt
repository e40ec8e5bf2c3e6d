/*
 * Carries one customType string, which is non-null and starts empty.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class DiscussOrderChange {
    var customType:String="";
}
