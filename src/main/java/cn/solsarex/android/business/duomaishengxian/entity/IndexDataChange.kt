/*
 * Declares a class with no members, so an instance carries only its type.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class IndexDataChange
