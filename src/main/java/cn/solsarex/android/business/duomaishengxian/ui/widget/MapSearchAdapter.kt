package cn.solsarex.android.business.duomaishengxian.ui.widget

import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R

import com.baidu.mapapi.search.core.PoiInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MapSearchAdapter(data: List<PoiInfo>) : BaseQuickAdapter<PoiInfo, BaseViewHolder>(R.layout.item_map_search, data) {

    override fun convert(helper: BaseViewHolder, item: PoiInfo) {
        helper.getView<TextView>(R.id.tv_address).text = item.name
        // The parts are joined with no separator, so a province, city, area and address read as
        // one run of text; a null part is left out.
        helper.getView<TextView>(R.id.tv_area).text = listOfNotNull(item.province, item.city, item.area, item.address).joinToString("")
    }

}
