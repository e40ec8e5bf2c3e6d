package cn.solsarex.android.business.duomaishengxian.entity

import java.util.ArrayList

class SupplySetting{
    /**
     * Integer flag; zero is the default when the field is absent.
     */
    var limitGoods:Int =0 // 是否限制可提供商品
    var orderAreas:ArrayList<DeliveryAddressItem> ?= null // 	List[Object]	Y 	已选配送区域列表
    var goodsIds:List<GoodItem> ?=null // 	List[Object]	Y 	已选商品列表

}
