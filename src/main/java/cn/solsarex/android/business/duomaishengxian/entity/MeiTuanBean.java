/*
 * Wraps an AddressItem so the index bar's pinyin sorting can use the city's name as its key;
 * setCity returns this so calls can be chained.
 */
package cn.solsarex.android.business.duomaishengxian.entity;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

/**
 * Description:地市数据bean类，继承BaseIndexPinyinBean类
 */
public class MeiTuanBean extends BaseIndexPinyinBean {
    private AddressItem city;//地市

    public MeiTuanBean() {
    }

    public MeiTuanBean(AddressItem city) {
        this.city = city;
    }

    public AddressItem getCity() {
        return city;
    }

    public MeiTuanBean setCity(AddressItem city) {
        this.city = city;
        return this;
    }

    @Override
    public String getTarget() {//既是你要进行转化为拼音的字段（这里我转化城市列表中的name字段）
        // Throws NullPointerException until a city is set, as with the no-argument constructor.
        return city.getName();
    }


}
