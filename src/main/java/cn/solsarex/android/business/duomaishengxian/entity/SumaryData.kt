package cn.solsarex.android.business.duomaishengxian.entity

/**
 * Settlement summary; all amounts are strings, so they must be parsed before any arithmetic.
 */
class SumaryData {
    var toBeSettledMoney:String? =null // 待结算 金额
    var toBeConfirmedMoney:String? =null // 待确认 金额
    var shopIncome:String? =null // 店铺收入 金额
    var settledMoney:String? =null // 入账 金额
    var refundMoney:String? =null // 退款 金额
    var serviceFee:String? =null // 手续费 金额
    /**
     * Both lists are nullable, so callers must handle a missing list as well as an empty one.
     */
    var incomeList:List<Item>? =null // 入账 按日期列表
    var outcomeList:List<Item>? =null // 退款 按日期列表

    class Item {
        var money:String? =null // 金额
        var date:String? =null // 日期
        var fullDate:String? =null // 完整日期
        var day:String? =null // 日期 天
    }
}
