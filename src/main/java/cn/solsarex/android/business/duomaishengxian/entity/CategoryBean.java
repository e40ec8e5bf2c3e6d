package cn.solsarex.android.business.duomaishengxian.entity;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

/**
 * Description:分类数据bean类，继承BaseIndexPinyinBean类
 */
public class CategoryBean extends BaseIndexPinyinBean {
    private GoodsCategory category;//分类
    public boolean select = false;//是否选择

    public CategoryBean() {
    }

    public CategoryBean(GoodsCategory category) {
        this.category = category;
    }

    public GoodsCategory getCategory() {
        return category;
    }

    /**
     * Replaces the category; it returns this so calls can be chained.
     */
    public CategoryBean setCategory(GoodsCategory category) {
        this.category = category;
        return this;
    }

    /**
     * Reads the category's name, so the no-argument constructor leaves this throwing
     * NullPointerException until setCategory is called.
     */
    @Override
    public String getTarget() {//要转化为拼音的字段（分类的name字段）
        return category.getName();
    }


}
