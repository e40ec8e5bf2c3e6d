/*
 * Holds a follow flag string and a name, both nullable.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class Follow {
    /**
     * is_follow : B
     */
    var is_follow: String? = null
    var name: String? = null

}
