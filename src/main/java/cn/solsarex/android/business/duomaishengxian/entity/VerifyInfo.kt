package cn.solsarex.android.business.duomaishengxian.entity

/**
 * Shop verification form; image fields hold strings for the shop front, both ID card sides and the
 * licence.
 */
class VerifyInfo {
    var shopFront: String? = null// 门头照
    var contactFront: String? = null// 身份证-人像面
    var contactBack: String? = null// 身份证-国徽
    var businessLicense: String? = null// 营业执照
    var contactName: String? = null// 联系人
    var contactMobile: String? = null// 手机号
    /**
     * Coordinates are strings and must be parsed before use.
     */
    var longitude: String? = null// 经度
    var latitude: String? = null// 纬度
    var memProvinceText: String? = null// 省
    var memCityText: String? = null//城市
    var memAreaText: String? = null//地区
    var address: String? = null// 地址
    var storeName: String? = null// 店名
    var status: String? = null// 状态
    /**
     * Refusal reasons per section; null when there is none.
     */
    var refuseInfoJSON: RefuseInfo? = null // 拒绝理由

    var mainCategory:List<GoodsCategory> ? = null                  // 	list		分类列表

    /**
     * Each field holds the refusal reason for one form section.
     */
    class RefuseInfo {
        var contact: String? = null// 联系人
        var shopInfo: String? = null// 店铺信息
        var idCard: String? = null// 身份证
        var businessLicense: String? = null// 营业执照
        var address: String? = null// 经营地址
    }
}
