package cn.solsarex.android.business.duomaishengxian.entity

/**
 * Shop header data; every field is a nullable string, so counts and levels arrive as text rather
 * than numbers.
 */
class ShopInfo {
    var shopHeadPic: String? = null// 店铺头像
    var shopName: String? = null// 店铺名称
    var shopDays: String? = null //开店天数
    var shopOrderQty: String? = null//累计接单
    var satisfactionLevel: String? = null // 满意度 例：A 10%   B 20%
}
