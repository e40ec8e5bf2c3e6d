package cn.solsarex.android.business.duomaishengxian.entity

/**
 * One chart point; date holds the full date and shortDate holds the label form.
 */
class SummaryChart{
    var orderQty:String?=null // 	number	Y 	订单量
    var money:String?=null // 	string	Y 	销售额
    var date:String?=null // 	string	Y 	日期-完整日期
    var shortDate:String?=null // 	string	Y 	短日期
}
