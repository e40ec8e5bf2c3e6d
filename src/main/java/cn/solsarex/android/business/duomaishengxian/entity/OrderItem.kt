/*
 * Holds one order's data as mutable properties, with a nested Logistics holder for shipping
 * details reached through the logistics field. Both classes implement Serializable, so an
 * OrderItem and its Logistics can be written and read by Java serialization as one object graph.
 * Nothing here validates or derives values: each property is set on its own and starts as null, 0
 * or false until assigned.
 */
package cn.solsarex.android.business.duomaishengxian.entity

import java.io.Serializable

/**
 * With no declared serialVersionUID, the JVM computes one from the class shape, so adding,
 * removing or retyping a property makes earlier serialized copies fail to load.
 */
class OrderItem : Serializable {

    var imgUrl: String? = null
    var tradeStatusText: String? = null
    var goodsQty: String? = null
    /**
     * upGoodsQty is an Int while goodsQty is a String; the class stores them separately and never
     * converts between them.
     */
    var upGoodsQty: Int = 0
    var fullGoodsName: String? = null
    var standardTitle: String? = null
    var orderTakingTime: String? = null
    var orderDiscussId: String? = null
    var orderStarttime: String? = null

    var orderTime: String? = null
    var orderId: String? = null
    var orderNumber: String? = null
    var shopOrderQty: String? = null
    var shopCountText: String? = null
    var goodsDiscussPrice: String? = null
    var shopIncome: String? = null
    var supplierNo: String? = null
    var tradeStatusDetail: String? = null
    var depositoryText: String? = null
    var discussStatus: Int = 0
    var bestTimeText: String? = null
    // 服务费率
    var serviceRate: String? = null
    // 物流信息
    var logistics: Logistics? = null
    // 供应商满意度
    var supplierSatisfactionLevel: String? = null
    // 用户满意度
    var userSatisfactionLevel: String? = null
    // 满意度
    var satisfactionLevel: String? = null
    // 标准SkuId
    var skuId: String? = null
    // 用户头像
    var userHeadpic: String? = null
    // 买家订单数量
    var userOrderQty: String? = null
    var orderTakingId: String? = null
    var bestTime: String? = null
    var orderBuyerid: String? = null

    var zmdUserNo: String? = null

    var goodsPrice: String? = null
    var upPrice: String? = null
    var select = false

    var warehouseText: String? = null

    var standardId: String? = null


    var tradeStatusRichText: String? = null
    var bestTimeText2: String? = null
    var goodsTotalMoney: String? = null

     /**
      * tradeStatus is stored apart from tradeStatusText, tradeStatusDetail and
      * tradeStatusRichText, so setting one does not change the others.
      */
     var tradeStatus: Int = 0

    var orderBuyerName: String? = null

    var addressText: String? = null

    /**
     * Serializing an OrderItem also writes this list's elements, so serialization throws if the
     * list is non-null and holds elements that are not serializable.
     */
    var orderAreas: List<DeliveryAddressItem>? = null
    var orderPayTime: String? = null

    var orderTotalMoney: String? = null

    var operation: List<String>? = null

    var serviceFee: String? = null

    var autoCancelTime: String? = null

    var orderPayTimeShort: String? = null

    var orderFinishTime: String? = null

    var cancelTime: String? = null

    var isReadDiscuss: Int = 0

    var addressId: String? = null
    var orderShopName: String? = null

    var timeText: String? = null

    var goodsPic: String?  =null
    var categoryName: String? = null


    /**
     * As a nested class rather than an inner one, it holds no reference to an enclosing OrderItem
     * and can be serialized on its own. It must stay Serializable because it is written along with
     * OrderItem.logistics.
     */
    class Logistics : Serializable {
        var id: String? = null

        var expectTime: String? = null
        // 车牌号
        var consignorPlateNumber: String? = null

        // 司机电话
        var consignorDriverMobile: String? = null
        // 司机姓名
        var consignorDriverName: String? = null
        // 发车时间
        var consignorDepartureTime: String? = null

        var logisticsFee: String? = null
        /** 收货人 */
        var consigneeName: String? = null
        /** 收货人手机号 */
        var consigneeMobile: String? = null
        /** 收货人省 */
        var consigneeProvinceText: String? = null
        /** 收货人市 */
        var consigneeCityText: String?  = null
        /** 收货人区 */
        var consigneeAreaText: String? = null
        /** 收货人地址 */
        var consigneeAddress: String? = null
        /** 发货人 */
        var consignorName: String? = null
        /** 发货人手机号 */
        var consignorMobile: String? = null
        /** 发货人省 */
        var consignorProvinceText: String? = null
        /** 发货人市 */
        var consignorCityText: String? = null
        /** 发货人区 */
        var consignorAreaText: String?  = null
        /** 发货人地址 */
        var consignorAddress: String? = null
        /** 集货仓 */
        var depositoryText: String? = null

        /**
         * Coordinates are kept as text, so any numeric use has to parse them and handle null or
         * malformed values.
         */
        var consignorLatitude: String? = null
        var consignorLongitude: String? = null

        var fullConsignorAddress: String? = null
        var bestTimeText: String? = null

    }


}
