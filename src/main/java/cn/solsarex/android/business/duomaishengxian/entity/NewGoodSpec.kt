/*
 * Titled list of ItemChoice options plus a selected index, starting empty at 0.
 */
package cn.solsarex.android.business.duomaishengxian.entity

class NewGoodSpec {

    var title:String?=null

    var itemChoices:List<ItemChoice> = ArrayList()

    var selectIndex:Int = 0

}
