/*
 * Version record whose isForce keeps "2" unless the response supplies it, while the other fields
 * stay null.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class AppVersion {
    var versionNumber: String? = null
    var fileHref: String? = null
    var updateNotes: String? = null
    var isForce: String = "2"
    var publishDate: String? = null
}
